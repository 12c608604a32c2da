package pashto.poetry.shayeri.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pashto.poetry.shayeri.R;
import pashto.poetry.shayeri.StandIns;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsAndShowsTheCategoriesInTheHomeList() throws Exception {
        StandIns.reset();
        for (int i = 1; i <= 17; i++) {
            Map<String, Object> category = new HashMap<>();
            category.put("cat_name", "Poet " + i);
            category.put("cat_no", i);
            category.put("cat_details", "Details " + i);
            FirebaseDatabase.getInstance().getReference("db_categories").child("c" + i).setValue(category);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIns.idle();

        RecyclerView list = activity.findViewById(R.id.recycler_view_home);
        assertEquals(21, list.getAdapter().getItemCount());
        List<String> shown = new ArrayList<>();
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            TextView name = holder.itemView.findViewById(2131362375);
            if (name != null) shown.add(name.getText().toString());
        }
        for (int i = 1; i <= 17; i++) {
            assertTrue("Poet " + i + " in " + shown, shown.contains("Poet " + i));
        }
    }
}
