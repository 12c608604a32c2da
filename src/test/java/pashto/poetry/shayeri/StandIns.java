package pashto.poetry.shayeri;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/**
 * Test helper: the stand-in database and auth live as long as the JVM, so each test starts by
 * dropping the data, the value listeners of earlier tests' screens, and the signed-in user.
 */
public final class StandIns {

    private StandIns() {
    }

    public static void reset() throws ReflectiveOperationException {
        // Listeners are dropped first, so removing the data below calls back into no earlier
        // test's screen.
        field("listeners").clear();
        // Rules added by deny() are cleared before the removal, so a denied path cannot refuse it.
        field("denied").clear();
        FirebaseDatabase.getInstance().getReference().removeValue();
        FirebaseAuth.getInstance().signOut();
        // Delivers the results of the removal and the sign-out before the test carries on.
        idle();
    }

    /** From now on the stand-in database's rules deny reads and writes at and below path. */
    @SuppressWarnings("unchecked")
    public static void deny(String path) throws ReflectiveOperationException {
        ((List<Object>) field("denied")).add(Arrays.asList(path.split("/")));
    }

    /** How many value listeners the stand-in database holds now. */
    public static int listeners() throws ReflectiveOperationException {
        return field("listeners").size();
    }

    private static List<?> field(String name) throws ReflectiveOperationException {
        // The name must match a private static field of the database class exactly, or
        // NoSuchFieldException is thrown.
        Field field = FirebaseDatabase.class.getDeclaredField(name);
        field.setAccessible(true);
        return (List<?>) field.get(null);
    }

    /** Runs the posted callbacks: database deliveries, finished tasks, ad errors. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The plain value stored at path (Map, String, Long, Double, Boolean), or null. */
    public static Object read(String path) {
        // A one-element array lets the anonymous listener hand its result back.
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            // A refused read (see deny) leaves the result null, the same as a missing value.
            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The value is delivered only while the main looper runs, so value[0] stays null until
        // this idle.
        idle();
        return value[0];
    }
}
