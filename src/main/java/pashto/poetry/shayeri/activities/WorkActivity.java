/*
 * Runs the admin dashboard. Once Firebase reports a signed-in account, it keeps a live listener on
 * that account's record under users and stores the decoded User in the static currentUser, which
 * the dashboard buttons and the fragments both read. Each dashboard button goes through clicked,
 * which checks the user's roles and either swaps the matching fragment into fragment_container on
 * the back stack or shows a toast. Back presses unwind that stack and restore the title, and
 * onDestroy detaches the account listener. The static currentContext lets fragments reach this
 * activity's views and resources.
 */
package pashto.poetry.shayeri.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import pashto.poetry.shayeri.R;
import pashto.poetry.shayeri.fragments.BestSpeakingsFragment;
import pashto.poetry.shayeri.fragments.HashtagGroupsFragment;
import pashto.poetry.shayeri.fragments.NovelsFragment;
import pashto.poetry.shayeri.fragments.UserFragment;
import pashto.poetry.shayeri.fragments.CategoriesFragment;
import pashto.poetry.shayeri.fragments.PostedPoetryFragment;
import pashto.poetry.shayeri.model.User;
import pashto.poetry.shayeri.utils.AppUtils;

public class WorkActivity extends AppCompatActivity {


    /**
     * Static so that fragments can find this activity's title view and resources; it is set in
     * onCreate and points at the most recently created instance.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context currentContext;
    /**
     * Shown in the title bar when the back stack empties; replaced by the account's name once the
     * user record loads.
     */
    String title = "Admin Dashboard";
    FirebaseAuth auth;
    DatabaseReference userRef;
    /**
     * Kept so onDestroy can detach this same listener from userRef; it stays null when no one is
     * signed in.
     */
    ValueEventListener userListener;

    /**
     * Filled by the users listener and shared with the fragments, which read its roles and
     * permissions; null until the first snapshot arrives or when the record cannot be decoded.
     */
    public static User currentUser;

    FragmentManager fragmentManager;

    FragmentTransaction transaction;

    /**
     * Handles the dashboard buttons, chosen by view id. Each case needs a role list containing a
     * particular role string; on success it replaces the fragment in fragment_container and adds
     * the step to the back stack so Back returns to the previous screen. A fresh transaction is
     * begun on every click because a committed transaction cannot be reused.
     */
    @SuppressLint("NonConstantResourceId")
    public void clicked(View view) {
        // Clicks before the user record has loaded do nothing, since every case reads
        // currentUser's roles.
        if (currentUser == null) return;

        transaction = fragmentManager.beginTransaction();
        switch (view.getId()) {
            case R.id.admin_categories:
                if (WorkActivity.currentUser.getRoles() != null) {
                    if (WorkActivity.currentUser.getRoles().contains(getString(R.string.role_rule_poetry))) {
                        CategoriesFragment categoriesFragment = new CategoriesFragment();
                        transaction.replace(R.id.fragment_container,categoriesFragment);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    } else {
                        Toast.makeText(this, "Sorry, you can not view poetry. Please ask the Super Admin to give you the permission.", Toast.LENGTH_SHORT).show();

                    }
                } else {
                    Toast.makeText(this, "Sorry, you can not view poetry. Please ask the Super Admin to give you the permission.", Toast.LENGTH_SHORT).show();

                }

                break;
            case R.id.admin_users:
                if (WorkActivity.currentUser.getRoles() != null) {
                    if (WorkActivity.currentUser.getRoles().contains(getString(R.string.role_rule_user))) {
                        UserFragment userFragment = new UserFragment();
                        transaction.replace(R.id.fragment_container,userFragment);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    } else {
                        Toast.makeText(this, "Sorry, you can not view users. Please ask the Super Admin to give you the permission.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "Sorry, you can not view users. Please ask the Super Admin to give you the permission.", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.admin_poetry:
                if (WorkActivity.currentUser.getRoles() != null) {
                    if (WorkActivity.currentUser.getRoles().contains(getString(R.string.role_rule_categories))) {
                        HashtagGroupsFragment hashtagGroupsFragment = new HashtagGroupsFragment();
                        transaction.replace(R.id.fragment_container,hashtagGroupsFragment);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    } else {
                        Toast.makeText(this, "Sorry, you can not view poetry. Please ask the Super Admin to give you the permission.", Toast.LENGTH_SHORT).show();

                    }
                } else {
                    Toast.makeText(this, "Sorry, you can not view poetry. Please ask the Super Admin to give you the permission.", Toast.LENGTH_SHORT).show();

                }
                break;

            case R.id.admin_novels:
                // For novels, best speakings and posted poetry, a null role list falls through to
                // break with no toast.
                if (WorkActivity.currentUser.getRoles() != null) {
                    if (WorkActivity.currentUser.getRoles().contains(getString(R.string.role_rule_novel))) {

                        NovelsFragment novelsFragment = new NovelsFragment();
                        transaction.replace(R.id.fragment_container,novelsFragment);
                        transaction.addToBackStack(null);
                        transaction.commit();

                    } else {
                        Toast.makeText(this, "Sorry, you can not view novels. Please ask the Super Admin to give you the permission.", Toast.LENGTH_SHORT).show();

                    }
                }

                break;

            case R.id.admin_best_speakings:
                if (WorkActivity.currentUser.getRoles() != null) {
                    if (WorkActivity.currentUser.getRoles().contains(getString(R.string.role_rule_best_speakings))) {

                        // The arguments are attached before the transaction commits, so the
                        // fragment finds this flag when it is created.
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("type_best_speakings", true);

                        BestSpeakingsFragment bestSpeakingsFragment = new BestSpeakingsFragment();
                        bestSpeakingsFragment.setArguments(bundle);

                        transaction.replace(R.id.fragment_container,bestSpeakingsFragment);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    } else {
                        Toast.makeText(this, "Sorry, you can not view best speakings. Please ask the Super Admin to give you the permission.", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.admin_posted_poetry:
                if (WorkActivity.currentUser.getRoles() != null) {
                    if (WorkActivity.currentUser.getRoles().contains(getString(R.string.role_rule_posted_poetry))) {
                        PostedPoetryFragment postedPoetryFragment = new PostedPoetryFragment();
                        transaction.replace(R.id.fragment_container,postedPoetryFragment);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    } else {
                        Toast.makeText(this, "Sorry, you can not view posted poetry. Please ask the Super Admin to give you the permission.", Toast.LENGTH_SHORT).show();
                    }
                }

                break;

            default:
                // Reached only for a view id not listed above.
                Toast.makeText(WorkActivity.currentContext, "No view clicked!", Toast.LENGTH_SHORT).show();
        }
    }

    TextView titleView;

    /**
     * With no fragments stacked, Back leaves the activity as usual. With exactly one, popping it
     * returns to the dashboard, so the title is reset first. With more, only the top fragment is
     * popped and the title is left unchanged here.
     */
    @Override
    public void onBackPressed() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count == 0) {

            super.onBackPressed();


        } else if (count == 1) {
            titleView.setText(title);
            super.onBackPressed();

        } else {


            getSupportFragmentManager().popBackStack();


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assigned before any fragment can be attached, because the fragments read it while their
        // views are built.
        currentContext = this;

        // Dark status-bar icons need API 23 (M), so older versions skip the flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_work);

        AppCompatButton logoutButton = findViewById(R.id.logout);
        AppCompatButton orderTheCat = findViewById(R.id.order_the_categories);
        new AppUtils(this);

        auth = FirebaseAuth.getInstance();

        // Without a signed-in account the activity closes itself through onBackPressed, whose
        // empty back stack leads to the default Back behaviour.
        if (auth.getCurrentUser() == null) {
            onBackPressed();
        } else {

            userRef = FirebaseDatabase.getInstance().getReference("users").child(auth.getCurrentUser().getUid());
            // A persistent listener, so role or name changes made in the database reach
            // currentUser and the title for as long as the activity lives.
            userListener = userRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists()) {
                        currentUser = snapshot.getValue(User.class);
                        if (WorkActivity.currentUser != null) {
                            // The snapshot key is the account uid, and it is kept as the user's
                            // id.
                            WorkActivity.currentUser.setId(snapshot.getKey());
                            // The name becomes the title, and onBackPressed restores it after
                            // leaving the last fragment.
                            title = snapshot.child("name").getValue(String.class);


                            titleView = findViewById(R.id.activity_title);
                            titleView.setText(title);
                            titleView.setTextColor(Color.parseColor("#FF0000"));

                            Toast.makeText(WorkActivity.this, "" + currentUser.getPermissions(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    Toast.makeText(WorkActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });

        }
        // Set after the listener is registered but before any button can be clicked, which is when
        // clicked first uses it.
        fragmentManager = getSupportFragmentManager();

        // Sign-out also clears the purchase flag stored by AppUtils; finish then removes this
        // activity so Back cannot return to the dashboard.
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(WorkActivity.this, "Logging out..", Toast.LENGTH_SHORT).show();
                auth.signOut();
                new AppUtils(WorkActivity.this).setPurchsed(false);
                startActivity(new Intent(WorkActivity.this, MainActivity.class));
                finish();
            }
        });

        orderTheCat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the account with this fixed email can renumber categories; for any other
                // account the button does nothing.
                if (currentUser != null && "root@panel.example".equals(currentUser.getEmail())){
                    // Renumbers every category's cat_no following the order of the names
                    FirebaseDatabase.getInstance().getReference().child("db_categories").orderByChild("cat_name").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull  DataSnapshot snapshot) {
                            // Numbering starts at 1 and follows the order Firebase returns by
                            // cat_name, so categories named Ghazal, Adab and Nazm become Adab 1,
                            // Ghazal 2, Nazm 3. Each write is sent on its own, so the toast may
                            // appear before all of them finish.
                            int position = 1;
                            for (DataSnapshot child : snapshot.getChildren() ) {
                                    child.getRef().child("cat_no").setValue(position);
                                position++;
                            }

                            Toast.makeText(WorkActivity.this, "Ordered " + snapshot.getChildrenCount() + " categories.", Toast.LENGTH_SHORT).show();

                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {

                        }
                    });
                }
            }
        });





    }

    @Override
    protected void onDestroy() {
        if (userListener != null) {
            userRef.removeEventListener(userListener);
        }
        super.onDestroy();
    }
}
