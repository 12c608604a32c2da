/*
 * Shows a bottom sheet with one of three contents chosen from its arguments: a list of styles, a
 * single style with copy, share and close buttons, or an admin sign-in form. Sign-in uses Firebase
 * email and password authentication; on success it stores the credentials through AppUtils, opens
 * WorkActivity and closes the sheet. Most views and dialogs are built on MainActivity's static
 * appContext, so the sheet expects that activity to be its host.
 */
package pashto.poetry.shayeri.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

import java.util.Objects;

import pashto.poetry.shayeri.R;
import pashto.poetry.shayeri.activities.MainActivity;
import pashto.poetry.shayeri.activities.WorkActivity;
import pashto.poetry.shayeri.adapters.FavoritesAdapter;
import pashto.poetry.shayeri.utils.AppUtils;

public class StyleDialogFragment extends BottomSheetDialogFragment {

    private EditText emailInput;
    private EditText passwordInput;
    /**
     * The dialog passed to setupDialog, kept so the sign-in callback can close it.
     */
    private Dialog dialog;

    /**
     * A non-cancelable spinner blocks the sheet until Firebase answers, and the completion
     * listener is tied to the main activity so it is dropped if that activity stops. On failure
     * the exception message appears on the password field and the sheet stays open for another
     * try.
     */
    private void signIn(String email, String password) {

        ProgressDialog progressDialog = new ProgressDialog(MainActivity.appContext);
        progressDialog.setMessage("loading");
        progressDialog.setCancelable(false);
        progressDialog.show();

        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password)
                .addOnCompleteListener((Activity) MainActivity.appContext, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            new AppUtils(MainActivity.appContext).setLoginCreds(email, password);
                            progressDialog.dismiss();
                            MainActivity.appContext.startActivity(new Intent(MainActivity.appContext, WorkActivity.class));

                            dialog.dismiss();

                        } else {
                            progressDialog.dismiss();
                            passwordInput.setError(Objects.requireNonNull(task.getException()).getMessage());
                            Toast.makeText(MainActivity.appContext, "Authentication failed.",
                                    Toast.LENGTH_SHORT).show();

                        }
                    }
                });
    }

    /**
     * Returns a sheet without arguments, which therefore shows the sign-in form unless the caller
     * sets arguments.
     */
    public static StyleDialogFragment newInstance() {

        return new StyleDialogFragment();
    }

    /**
     * Picks the content once per dialog: an action argument equal to the select_style string shows
     * the style list, a copy_style key shows the text passed as style, and anything else,
     * including no arguments, shows the sign-in form.
     */
    @Override
    public void setupDialog(@NonNull Dialog dialog, int style) {

        this.dialog = dialog;

        Bundle bundle = getArguments();

            // The arguments decide between the style list, a single style and the admin login
            if (bundle != null && bundle.containsKey("action") && bundle.getString("action").equals(MainActivity.appContext.getString(R.string.select_style))) {
                View contentView = View.inflate(MainActivity.appContext, R.layout.content_styles, null);

                ListView stylesList = contentView.findViewById(R.id.list_styles);
                stylesList.setAdapter(new FavoritesAdapter(MainActivity.appContext));
                dialog.setContentView(contentView);

                // Setting the peek height to the full screen height makes the sheet open at full
                // size instead of partly collapsed.
                BottomSheetBehavior.from((View) contentView.getParent()).setPeekHeight(new AppUtils(MainActivity.appContext).getScreenHeight());
                dialog.show();

            } else if (bundle != null && bundle.containsKey("copy_style")) {
                // Only the presence of copy_style matters; the text shown comes from the style
                // argument.
                String styleText = bundle.getString("style");

                View contentView = View.inflate(getContext(), R.layout.style_dialog, null);

                AppCompatImageButton copy = contentView.findViewById(R.id.copy_button);
                AppCompatImageButton share = contentView.findViewById(R.id.share_button);
                AppCompatImageButton close = contentView.findViewById(R.id.close_button1);

                TextView text = contentView.findViewById(R.id.style);
                text.setText(styleText);

                copy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view1) {
                        AppUtils.coptText(getContext(), styleText);
                    }
                });
                share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppUtils.shareText(getContext(), styleText);
                    }
                });
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });

                dialog.setContentView(contentView);
            } else {

                View contentView = View.inflate(MainActivity.appContext, R.layout.login_dialog, null);
                Button signIn = contentView.findViewById(R.id.admin_login);
                emailInput = contentView.findViewById(R.id.admin_email);
                Button close = contentView.findViewById(R.id.cancel_button);
                passwordInput = contentView.findViewById(R.id.admin_password);

                signIn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both fields are trimmed before sign-in, so leading and trailing spaces
                        // are not sent.
                        signIn(emailInput.getText().toString().trim(), passwordInput.getText().toString().trim());

                    }
                });


                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                dialog.setContentView(contentView);
            }

    }

    /**
     * Adds nothing beyond the base class.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
