/*
 * Tests the OA form widgets and the process timeline row inside a bare activity. Each widget is
 * bound to a FormEntity built by field, attached to the shared parent through show, and checked
 * through collect, isValid and what it renders. The timeline tests build TimelineLayout rows at a
 * fixed size and read back their texts and the line they draw. createScreen runs before each test,
 * so every test starts with a fresh parent.
 */
package com.pelnevel.android.campus;

import static com.pelnevel.android.campus.Screens.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelnevel.android.lyyd.oa.R;
import com.pelnevel.android.lyyd.oa.todo.entity.base.FormEntity;
import com.pelnevel.android.lyyd.oa.todo.entity.base.ProcessFlowEntity;
import com.pelnevel.android.lyyd.oa.todo.widget.BaseFormWidget;
import com.pelnevel.android.lyyd.oa.todo.widget.IntentWidget;
import com.pelnevel.android.lyyd.oa.todo.widget.RadioWidget;
import com.pelnevel.android.lyyd.oa.todo.widget.TimelineLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FormWidgetsTest {
    private Activity screen;
    private FrameLayout parent;

    @Before
    public void createScreen() {
        // setup drives the activity to resumed, so added views can be laid out and clicked.
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new FrameLayout(screen);
        screen.setContentView(parent);
    }

    /**
     * Every field is labelled 意见, which the error messages quote. value holds the codes, label the
     * comma-separated labels, rule the code-to-label JSON, and nullable the string true or false.
     */
    private static FormEntity field(String value, String label, String rule, String nullable) {
        FormEntity field = new FormEntity();
        field.fieldScreenName = "意见";
        field.fieldValue = value;
        field.fieldAnotherValue = label;
        field.fieldRule = rule;
        field.fieldNullable = nullable;
        return field;
    }

    /**
     * Clears the parent first so lookups by id or text only find the current widget. It then
     * asserts that setFormEntity accepted the field and idles the looper so posted UI work has
     * run.
     */
    private <W extends BaseFormWidget<FormEntity>> W show(W widget, FormEntity field, boolean editable) {
        parent.removeAllViews();
        assertTrue(widget.setFormEntity(field, editable));
        parent.addView(widget.getView());
        shadowOf(Looper.getMainLooper()).idle();
        return widget;
    }

    /**
     * Searches the parent only; a missing id or a view that is not a TextView throws.
     */
    private String shown(int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void radioPreselectsTheStoredCodeAndCollectsTheChosenOne() {
        // Stored code 2 must be preselected, and pressing the 同意 label switches the collected
        // value to code 1.
        RadioWidget<FormEntity> radio = show(new RadioWidget<>(screen, parent),
                field("2", null, "{\"1\":\"同意\",\"2\":\"不同意\"}", "false"), true);
        assertEquals("2", radio.collect().fieldValue);
        press(parent, "同意");
        assertEquals("1", radio.collect().fieldValue);
        assertTrue(radio.isValid());

        radio = show(new RadioWidget<>(screen, parent), field("", null, "{\"1\":\"同意\"}", "false"), true);
        // Pressing the same option twice deselects it, leaving an empty value that fails a
        // non-nullable field.
        press(parent, "同意");
        press(parent, "同意");
        assertEquals("", radio.collect().fieldValue);
        assertFalse(radio.isValid());
        assertEquals("需要填写意见", radio.getErrorMessage());
        // collect hands back the widget's own entity, so setting nullable on it changes what
        // isValid then reports.
        radio.collect().fieldNullable = "true";
        assertTrue(radio.isValid());
    }

    @Test
    public void radioReadOnlyShowsTheLabelTheUnknownCodeOrDashes() {
        // Read-only mode shows the label for the stored code and hides text_tag.
        show(new RadioWidget<>(screen, parent), field("2", null, "{\"1\":\"同意\",\"2\":\"不同意\"}", "true"), false);
        assertEquals("不同意", shown(R.id.show_content));
        assertEquals(View.GONE, parent.findViewById(R.id.text_tag).getVisibility());
        // In read-only mode an empty value is shown as three dashes.
        show(new RadioWidget<>(screen, parent), field("", null, "{\"1\":\"同意\"}", "false"), false);
        assertEquals("---", shown(R.id.show_content));
        // Code 3 has no label in the rule, so the raw code is shown.
        show(new RadioWidget<>(screen, parent), field("3", null, "{\"1\":\"同意\"}", "true"), false);
        assertEquals("3", shown(R.id.show_content));
        // setFormEntity refuses an empty rule by returning false.
        assertFalse(new RadioWidget<>(screen, parent).setFormEntity(field("", null, "", "true"), true));
    }

    @Test
    public void intentPairsCodesWithLabelsWithoutDuplicates() {
        List<IntentWidget> requests = new ArrayList<>();
        // The listener records which widget asked for more entries, which happens here on pressing
        // + 添加.
        IntentWidget<FormEntity> intent = show(new IntentWidget<>(screen, parent, requests::add),
                field("a,b,a", "甲,乙,甲", null, "false"), true);
        // The duplicate pair a/甲 is kept once, so a,b,a with 甲,乙,甲 collects two pairs.
        assertPairs(intent.collect(), "a=甲", "b=乙");
        // setEntries merges: b is already present, so only c/丙 is added.
        intent.setEntries(Arrays.asList("c", "b"), Arrays.asList("丙", "乙"));
        assertPairs(intent.collect(), "a=甲", "b=乙", "c=丙");
        // Each entry shows as its label plus ×; pressing it removes that code together with its
        // label.
        press(parent, "乙 ×");
        assertPairs(intent.collect(), "a=甲", "c=丙");
        press(parent, "+ 添加");
        assertSame(intent, requests.get(0));
        // An empty update leaves the entries alone, while z replaces the value as it is.
        intent.updateValue("");
        assertPairs(intent.collect(), "a=甲", "c=丙");
        intent.updateValue("z");
        assertEquals("z", intent.collect().fieldValue);
    }

    private static void assertPairs(FormEntity field, String... pairs) {
        // Splits both lists on commas and pairs them by index, then sorts them, so the order the
        // widget keeps does not matter. A label list shorter than the code list would throw here.
        String[] codes = field.fieldValue.split(","), labels = field.fieldAnotherValue.split(",");
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < codes.length; i++) {
            shown.add(codes[i] + "=" + labels[i]);
        }
        shown.sort(null);
        assertEquals(Arrays.asList(pairs), shown);
    }

    @Test
    public void intentDropsUnevenListsAndChecksRequiredFields() {
        IntentWidget<FormEntity> intent = show(new IntentWidget<>(screen, parent, null),
                field("a,b,c", "甲,乙", null, "false"), false);
        // Three codes but only two labels: the uneven lists are dropped, so the value is empty and
        // the required field fails with 意见不能为空.
        assertEquals("", intent.collect().fieldValue);
        assertFalse(intent.isValid());
        assertEquals("意见不能为空", intent.getErrorMessage());
        // Read-only mode hides intent_arrow.
        assertEquals(View.GONE, parent.findViewById(R.id.intent_arrow).getVisibility());
        // Reuses the same widget with an even field. In read-only mode no removable × entry is
        // drawn.
        show(intent, field("a", "甲", null, "false"), false);
        assertTrue(intent.isValid());
        assertEquals(null, Screens.find(parent, "甲 ×"));
    }

    private static ProcessFlowEntity step(String userId) {
        ProcessFlowEntity step = new ProcessFlowEntity();
        step.nodeName = "部门审核";
        step.userId = userId;
        step.userName = "李主任";
        step.deptName = "教务处";
        step.remark = "同意";
        step.endTime = "2026-12-01 09:30";
        return step;
    }

    /**
     * Measures and lays out the row at exactly 400 by 200, so its children have positions and
     * drawTimeline gets real coordinates.
     */
    private TimelineLayout<ProcessFlowEntity> row(TimelineLayout.TimelineType type, String userId, TimelineLayout.FLOW_STATE state) {
        TimelineLayout<ProcessFlowEntity> row = new TimelineLayout<>(screen, "t001", type, step(userId), state);
        row.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 400, 200);
        return row;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void timelineRowShowsTheStateHandlerAndComment() {
        // The CURRENT row's tag reads 确认 in the primary colour; handler, department, comment and
        // time come straight from the step.
        TimelineLayout<ProcessFlowEntity> row = row(TimelineLayout.TimelineType.NORMAL, " t001 ", TimelineLayout.FLOW_STATE.CURRENT);
        assertEquals("确认", text(row, R.id.process_tag));
        assertEquals(screen.getColor(R.color.mobile_campus_primary_color_default),
                ((TextView) row.findViewById(R.id.process_tag)).getCurrentTextColor());
        assertEquals("李主任", text(row, R.id.process_handler));
        assertEquals("教务处", text(row, R.id.process_career));
        assertEquals("同意", text(row, R.id.process_comment));
        assertEquals("2026-12-01 09:30", text(row, R.id.process_date));
        // A PAST TOP row is tagged 审核. A PAST BOTTOM row shows 开始 as its tag and 发出申请 in place of
        // the department.
        assertEquals("审核", text(row(TimelineLayout.TimelineType.TOP, "t002", TimelineLayout.FLOW_STATE.PAST), R.id.process_tag));
        TimelineLayout<ProcessFlowEntity> start = row(TimelineLayout.TimelineType.BOTTOM, "t001", TimelineLayout.FLOW_STATE.PAST);
        assertEquals("开始", text(start, R.id.process_tag));
        assertEquals("发出申请", text(start, R.id.process_career));
    }

    /** The dashed line's extent for each type, through the centre of the state circle. */
    @Test
    public void timelineLineRunsByType() {
        // The circle is the first child and carries process_tag; the line must run through its
        // centre.
        TimelineLayout<ProcessFlowEntity> row = row(TimelineLayout.TimelineType.NORMAL, "t001", TimelineLayout.FLOW_STATE.PAST);
        View circle = row.getChildAt(0);
        assertEquals(R.id.process_tag, circle.getId());
        float centerX = circle.getX() + circle.getMeasuredWidth() / 2;
        float centerY = circle.getY() + circle.getMeasuredHeight() / 2;
        // NORMAL spans the full 200 px height, TOP stops at the circle centre, BOTTOM starts
        // there, and NONE draws no path.
        assertEquals(new RectF(centerX, 0, centerX, 200), line(row, TimelineLayout.TimelineType.NORMAL));
        assertEquals(new RectF(centerX, 0, centerX, centerY), line(row, TimelineLayout.TimelineType.TOP));
        assertEquals(new RectF(centerX, centerY, centerX, 200), line(row, TimelineLayout.TimelineType.BOTTOM));
        assertEquals(null, line(row, TimelineLayout.TimelineType.NONE));
    }

    /**
     * Records the bounds of each drawPath call by overriding it on a bare Canvas. If several paths
     * are drawn only the last is kept, and null means none was drawn. setType changes the row in
     * place, so every call reuses the same laid-out row.
     */
    private static RectF line(TimelineLayout<ProcessFlowEntity> row, TimelineLayout.TimelineType type) {
        RectF[] bounds = new RectF[1];
        row.setType(type);
        row.drawTimeline(new Canvas() {
            @Override
            public void drawPath(Path path, Paint paint) {
                bounds[0] = new RectF();
                path.computeBounds(bounds[0], true);
            }
        });
        return bounds[0];
    }
}
