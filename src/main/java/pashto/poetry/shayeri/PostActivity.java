/*
 * Lets the user write a poem, pick a category and save it to the Firebase Realtime Database under
 * "posted_poetry". onCreate copies the names and ids from the shared MainActivity.categories list
 * into two parallel lists, shows the names in the spinner, and the selection listener copies the
 * matching id into the one Poetry object held in post. Submit checks the trimmed text, sets it on
 * the same post and calls submitPoetry. That method shows a non-cancelable progress dialog while
 * the write runs, then either a confirmation dialog whose OK button closes the activity or an
 * error toast.
 */
package pashto.poetry.shayeri;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSpinner;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;

import pashto.poetry.shayeri.activities.MainActivity;
import pashto.poetry.shayeri.model.Category;
import pashto.poetry.shayeri.model.Poetry;

public class PostActivity extends AppCompatActivity {

    AppCompatSpinner categorySpinner;
    EditText poetryText;
    /**
     * categoryNames and categoryIds are parallel: index i in each comes from the same Category, so
     * a spinner position maps straight to an id.
     */
    private final ArrayList<String> categoryNames = new ArrayList<>();
    private final ArrayList<String> categoryIds = new ArrayList<>();
    /**
     * The single Poetry object that is filled in across callbacks: the category id on each spinner
     * selection and the text on submit. After a failed write it still holds both, so Submit can be
     * pressed again.
     */
    private Poetry post = new Poetry();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23 (M), so earlier versions skip
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        setContentView(R.layout.activity_post);

        AppCompatImageButton mCloseButton = findViewById(R.id.btn_close_post);
        Button mSubmit = findViewById(R.id.btn_submit_poetry);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostActivity.this.onBackPressed();
                PostActivity.this.finish();
            }
        });

        categorySpinner = findViewById(R.id.spinner_category);
        poetryText = findViewById(R.id.ed_poetry_text);

        // Names and ids are appended together in the same loop, which keeps their indexes aligned.
        // The order of MainActivity.categories sets the order of the spinner entries.
        for (Category category:MainActivity.categories) {
            categoryNames.add(category.getCat_name());
            categoryIds.add(category.getId());
        }

        ArrayAdapter<String> postCategoryAdapter =
                new ArrayAdapter<String>(MainActivity.appContext,
                        android.R.layout.simple_spinner_item,
                        categoryNames);

        postCategoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(postCategoryAdapter);

        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the spinner's list, categoryNames, so the same index in
                // categoryIds gives its id. For example, position 2 stores the id of the third
                // category.
                post.setCat_id(categoryIds.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check runs on the trimmed text, so input such as "   " trims to "" and is
                // rejected. It shows a toast and a field error, and nothing is sent.
                if (TextUtils.isEmpty(poetryText.getText().toString().trim()) || poetryText.getText().toString().trim().equals(""))
                {
                    Toast.makeText(PostActivity.this, "Poetry text can not be empty!", Toast.LENGTH_SHORT).show();
                    poetryText.setError("Poetry text can not be empty!");
                }
                else
                {
                    // The text is stored trimmed. For example, "  abc \n" is saved as "abc".
                    post.setPoetry_text(poetryText.getText().toString().trim());
                    submitPoetry(post);
                }

            }
        });

    }

    private void submitPoetry(Poetry post) {
        // The dialog is non-cancelable, so the user cannot dismiss it while the write is pending.
        // Both branches of the completion callback dismiss it.
        final ProgressDialog progressDialog = new ProgressDialog(PostActivity.this);
        progressDialog.setMessage("posting your poetry..");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Store the poetry under a new child of "posted_poetry"
        FirebaseDatabase.getInstance().getReference().child("posted_poetry")
                .push().setValue(post).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if(task.isSuccessful())
                {
                    progressDialog.dismiss();
                    final Dialog dialog = new Dialog(PostActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // This dialog is also non-cancelable, so the OK button is the only way out,
                    // and it closes the activity.
                    dialog.setCancelable(false);
                    dialog.setContentView(R.layout.dialog_submitted_poetry_confirmation);
                    Button okbutton = dialog.findViewById(R.id.btn_ok_submit);
                    okbutton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            PostActivity.this.onBackPressed();
                            PostActivity.this.finish();
                        }
                    });
                    dialog.show();

                }
                else
                {
                    // On failure the activity stays open with the typed text and the filled-in
                    // post, so the user can retry.
                    progressDialog.dismiss();
                    Toast.makeText(PostActivity.this, "some error occured!", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
}
