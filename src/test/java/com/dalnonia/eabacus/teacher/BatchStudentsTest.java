/*
 * Robolectric tests that walk the teacher's HomeActivity through its batch screens against the
 * stub data returned by TestServer.fresh(). Each flow taps the home batch tile, then the first
 * batch, then that batch's first student, and passes rows() the row count expected at each step.
 * The first test follows a submitted activity through two started activities to its answer table.
 * The second recreates the activity and pops the back stack. The last two use extra seeded rows to
 * check that paging adds exactly three rows after the first page of 15 in both detail tabs.
 */
package com.dalnonia.eabacus.teacher;

import static com.dalnonia.eabacus.teacher.TeacherScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.TestServer;
import com.dalnonia.eabacus.stubserver.StubServer;
import com.dalnonia.eabacus.teachermodule.activity.TableLayoutActivity;
import com.dalnonia.eabacus.teachermodule.extra.ListOfSubmittedExercise;
import com.dalnonia.eabacus.teachermodule.home.HomeActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** My batches → batch → student → a submitted activity's answer table. */
@RunWith(RobolectricTestRunner.class)
public class BatchStudentsTest {
    @Test
    public void aBatchLeadsToAStudentsSubmittedAnswers() {
        // Starts from fresh stub data, so the counts passed to rows() below (1 batch, 2 students,
        // 7 activities) are those of that starting data.
        TestServer.fresh();
        HomeActivity home = home();
        View root = home.findViewById(R.id.home_frameLayout);
        home.findViewById(R.id.frag_home_view_batch).performClick();
        RecyclerView batches = rows(root, R.id.batch_recyclerview, 1);
        // Each of the row's texts ends with a newline: the centre, the batch name and then 2,
        // which matches the two students listed next.
        assertTrue(texts(batches), texts(batches).contains("Central Unit\nBatch A\n2"));
        batches.getChildAt(0).findViewById(R.id.batch_layout_constraint).performClick();

        RecyclerView students = rows(root, R.id.batch_det_recyclerview, 2);
        // Asha must be in the first row because that row is the one clicked next; Vikas may be in
        // either row.
        assertTrue(texts(students), texts(students.getChildAt(0)).contains("Asha Patil") && texts(students).contains("Vikas Patil"));
        students.getChildAt(0).findViewById(R.id.batch_details_adapter_layout).performClick();

        RecyclerView activities = rows(root, R.id.recyclerViewIndividualAct, 7);
        // -1 marks "not found"; if several rows match, the loop keeps the last match.
        int done = -1;
        for (int i = 0; i < activities.getChildCount(); i++) {
            if (texts(activities.getChildAt(i)).contains("Addition Level 2")) {
                done = i;
            }
        }
        activities.getChildAt(done).performClick();
        // The click starts a new activity rather than swapping a fragment, so the test waits until
        // Robolectric records the started intent.
        TestServer.idleUntil(() -> org.robolectric.Shadows.shadowOf(home).peekNextStartedActivity() != null);
        // Two hops: the list of submitted exercises, then the answer table it starts.
        ListOfSubmittedExercise list = next(home, ListOfSubmittedExercise.class);
        TableLayoutActivity table = next(list, TableLayoutActivity.class);
        String shown = texts(table.findViewById(R.id.tableInvoices));
        // The table must hold its header, the time taken and the answer 7.
        assertTrue(shown, shown.contains("CORRECT ANSWER") && shown.contains("00:00:11") && shown.contains("7"));
    }

    @Test
    public void aRotatedStudentsDetailsKeepTheirDataAndTabsAndBackShowsTheBatch() {
        TestServer.fresh();
        // A second HomeActivity, built from the signed-in intent of home(), gives a controller
        // whose recreate() can simulate a rotation.
        ActivityController<HomeActivity> shown = Robolectric.buildActivity(HomeActivity.class, home().getIntent()).setup();
        View root = shown.get().findViewById(R.id.home_frameLayout);
        shown.get().findViewById(R.id.frag_home_view_batch).performClick();
        rows(root, R.id.batch_recyclerview, 1).getChildAt(0).findViewById(R.id.batch_layout_constraint).performClick();
        rows(root, R.id.batch_det_recyclerview, 2).getChildAt(0).findViewById(R.id.batch_details_adapter_layout).performClick();
        // Waits for the student's seven individual rows before recreating, so the details fragment
        // is fully loaded when it is restored.
        rows(root, R.id.recyclerViewIndividualAct, 7);

        // The fragment state must survive recreation: the student's name, seven individual rows
        // and one batch row are expected without tapping again.
        HomeActivity home = shown.recreate().get();
        View details = home.findViewById(R.id.home_frameLayout);
        assertEquals("Asha Patil\n", texts(details.findViewById(R.id.batch_student_detail_et_std_nm)));
        assertTrue(texts(rows(details, R.id.recyclerViewIndividualAct, 7)).contains("Addition Level 2"));
        assertTrue(texts(rows(details, R.id.recyclerViewBatchAct, 1)).contains("Addition Level 2"));
        // Popping the details fragment must return to the batch's student list, with the batch
        // name still on screen.
        home.getSupportFragmentManager().popBackStack();
        RecyclerView students = rows(details, R.id.batch_det_recyclerview, 2);
        assertTrue(texts(students), texts(students).contains("Asha Patil") && texts(details).contains("Batch A"));
    }

    @Test
    public void scrollingOnWhileTheNextPageLoadsAddsItsRowsOnce() {
        // The seeded data gives 18 rows in each tab, so one page of 15 is followed by a second
        // page of 3.
        HomeActivity home = aStudentWithEighteenRowsInEachTab();
        View root = home.findViewById(R.id.home_frameLayout);
        for (int id : new int[]{R.id.recyclerViewIndividualAct, R.id.recyclerViewBatchAct}) {
            // Waits for each tab's first page, 15 rows, before scrolling it.
            TestServer.idleUntil(() -> root.findViewById(id) != null && ((RecyclerView) root.findViewById(id)).getAdapter().getItemCount() == 15);
            RecyclerView list = root.findViewById(id);
            // A screen's height of rows, as rows() lays lists out.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 800);
            // Steps down to the end while the next page is still on its way.
            for (int i = 0; i < 100 && list.canScrollVertically(1); i++) {
                list.scrollBy(0, 100);
            }
            // No settle() runs inside the loop, so repeated scrolls reach the end while the second
            // page is still pending; a page added twice would give 21 rows instead of 18.
            settle();
            assertEquals(18, list.getAdapter().getItemCount());
        }
    }

    @Test
    public void backToAStudentFromTheMenuStillScrollsOnToTheRowsAfterTheFirstPage() {
        HomeActivity home = aStudentWithEighteenRowsInEachTab();
        View root = home.findViewById(R.id.home_frameLayout);
        // Waits for the details to load, then settles, before leaving them through the drawer.
        rows(root, R.id.recyclerViewIndividualAct, 7);
        settle();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_batches, 0);
        rows(root, R.id.batch_recyclerview, 1);
        // Popping the batches fragment comes back to the student's details, whose lists must still
        // page.
        home.getSupportFragmentManager().popBackStack();
        for (int id : new int[]{R.id.recyclerViewIndividualAct, R.id.recyclerViewBatchAct}) {
            TestServer.idleUntil(() -> root.findViewById(id) != null && ((RecyclerView) root.findViewById(id)).getAdapter().getItemCount() == 15);
            // Unlike the previous test, this one settles before measuring and after every scroll
            // step, so each page arrives before the next step; the lists must still reach 18 after
            // the fragment came back.
            settle();
            RecyclerView list = root.findViewById(id);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 800);
            for (int i = 0; i < 100 && list.canScrollVertically(1); i++) {
                list.scrollBy(0, 100);
                settle();
            }
            assertEquals(18, list.getAdapter().getItemCount());
        }
    }

    /** Asha has 12 individual rows and 1 batch row with this teacher; 6 and 17 more make 18 of each. Opens her details. */
    private static HomeActivity aStudentWithEighteenRowsInEachTab() {
        // Twenty-three copies are made: i from 0 to 5 gives 6 individual rows (no "assigned_to"),
        // and i from 6 to 22 gives 17 batch rows, so 12 + 6 and 1 + 17 both make 18.
        StubServer server = TestServer.fresh();
        for (int i = 0; i < 23; i++) {
            boolean batch = i >= 6;
            // Each copy takes the first matching row of student 1 and teacher 1. deepCopy() keeps
            // the new id off that original row, which a plain reference would also change.
            JsonObject copy = StubServer.rows(server.table("rows"), r -> StubServer.str(r, "student_id").equals("1")
                    && StubServer.str(r, "teacher_id").equals("1") && r.has("assigned_to") == batch).get(0).deepCopy();
            // Ids "90" to "922" are all distinct because each i is different behind the same "9"
            // prefix; for example, i = 6 gives "96".
            copy.addProperty("id", "9" + i);
            server.table("rows").add(copy);
        }
        HomeActivity home = home();
        View root = home.findViewById(R.id.home_frameLayout);
        home.findViewById(R.id.frag_home_view_batch).performClick();
        // Same path as the other tests: first batch, then its first student; the caller waits for
        // the details itself.
        rows(root, R.id.batch_recyclerview, 1).getChildAt(0).findViewById(R.id.batch_layout_constraint).performClick();
        rows(root, R.id.batch_det_recyclerview, 2).getChildAt(0).findViewById(R.id.batch_details_adapter_layout).performClick();
        return home;
    }
}
