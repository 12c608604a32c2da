/*
 * Builds one admin form dialog that creates or edits records in a Firebase Realtime Database:
 * novels under db_novels, novel parts under db_novel_parts grouped by novel id, categories under
 * db_categories, and user profiles under users, with new Firebase Authentication accounts. Each
 * public setup method inflates a layout into this dialog and wires its buttons. The edit methods
 * first fill the fields, from a single-value read or from a passed object. On okay, every form
 * shows a blocking progress dialog, validates required fields, builds a model object from trimmed
 * text and writes it, then dismisses the progress dialog and shows a toast. The fields novel,
 * novelPart and image are shared working state that the setup methods and their callbacks
 * overwrite.
 */
package pashto.poetry.shayeri.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

import pashto.poetry.shayeri.R;
import pashto.poetry.shayeri.model.Category;
import pashto.poetry.shayeri.model.Novel;
import pashto.poetry.shayeri.model.NovelPart;
import pashto.poetry.shayeri.model.User;

/**
 * Callers construct it with a Context, call one setup method, then show it. That Context backs
 * every Glide load, progress dialog, toast and shared-preferences read made by the listeners.
 */
public class ContentEditorDialog extends Dialog {

    /**
     * Caller's Context, captured by the anonymous listeners for progress dialogs, toasts, Glide
     * loads, string resources and shared preferences.
     */
    private final Context context;
    /**
     * Overwritten by updateNovel's load callback and by every okay press in createNovel and
     * updateNovel; it only carries the object that is about to be written or was just loaded.
     */
    private Novel novel;
    /**
     * Overwritten by updateNovelPart's load callback and by okay presses in both part methods; it
     * holds only the part currently being written or loaded.
     */
    private NovelPart novelPart;
    /**
     * Image view of the current layout, assigned by createNovel, updateCategory and updateNovel so
     * that Glide previews land in the inflated view; the other setup methods leave it as it was.
     */
    private CircleImageView image;
    /**
     * Name of the private SharedPreferences file whose EMAIL and PASSWORD entries createUser reads
     * to sign the current account back in after creating another one.
     */
    public final static String LOGIN_CREDS = "LoginCreds";

    /**
     * Only stores the Context; no layout or listener exists until a setup method runs.
     */
    public ContentEditorDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Sets up the form to add a novel under a new pushed key. After a successful write the fields
     * are cleared and the dialog stays open, so several novels can be entered in a row.
     */
    public void createNovel() {
        // requestWindowFeature must come before setContentView, and the platform rejects it once
        // content has been added, so one dialog instance can take only one setup call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.add_novel_dialog);
        // Cancel section.
        final TextView txtName = findViewById(R.id.txtName);
        Button buttonCancel = findViewById(R.id.buttonCancel);
        CheckBox premium = findViewById(R.id.checkbox);
        final TextView txtPublisher = findViewById(R.id.txtPublisher);
        final TextView txtWriter = findViewById(R.id.txtWriter);
        final TextView txtImageLink = findViewById(R.id.txtLink);
        image = findViewById(R.id.imgImage);
        // Okay section.
        Button buttonOkay = findViewById(R.id.buttonOkay);
        buttonOkay.setText("Create Novel");
        // Previews the image while the link is typed. Each edit that leaves non-empty text starts
        // a new Glide load of the whole text. Clearing the field starts no load, so the last image
        // stays shown.
        txtImageLink.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
                if (sequence.length() != 0) {
                    Glide.with(context).load(sequence.toString()).into(image);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        buttonOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shown before validation, so each early return below must dismiss it.
                // setCancelable(false) keeps the back button from closing it while the write is
                // pending.
                final ProgressDialog pd = new ProgressDialog(context);
                pd.setMessage("loading");
                pd.setCancelable(false);
                pd.show();
                // An empty link is replaced by the placeholder text link. before the novel is
                // built. Setting that text also fires the watcher above, which then tries to load
                // the placeholder as an image.
                if (txtImageLink.getText().equals("") || TextUtils.isEmpty(txtImageLink.getText()))
                    txtImageLink.setText("link.");
                if (TextUtils.isEmpty(txtName.getText())) {
                    txtName.setError("Novel name must not be null.");
                    pd.dismiss();
                    return;
                }
                // Premium is stored as an int: 1 when the box is ticked, 0 otherwise. updateNovel
                // ticks the box again only for the value 1.
                int premiumValue = 0;
                if (premium.isChecked()) {
                    premiumValue = 1;
                }
                // Arguments are name, writer, publisher, image link and premium, in that order,
                // each trimmed. Validation checks the untrimmed text, so a name of only spaces
                // passes and is stored as an empty string.
                novel = new Novel(txtName.getText().toString().trim(), txtWriter.getText().toString().trim(), txtPublisher.getText().toString().trim(), txtImageLink.getText().toString().trim(), premiumValue);
                // push() creates a new unique child key under db_novels, so each press adds a
                // separate record. Pressing okay twice with the same text stores two novels.
                FirebaseDatabase.getInstance().getReference().child("db_novels").push().setValue(novel).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // On success the form is cleared and the dialog stays open. On failure the
                        // text is kept, so pressing okay again retries with the same values.
                        if (task.isSuccessful()) {
                            txtName.setText("");
                            txtImageLink.setText("");
                            txtPublisher.setText("");
                            txtWriter.setText("");
                            pd.dismiss();
                            Toast.makeText(context, "Novel created successfully!", Toast.LENGTH_SHORT).show();
                        } else {
                            pd.dismiss();
                            Toast.makeText(context, "Error occured, please try again.!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        // Cancel only closes the dialog. A write that has already started still completes, and its
        // callback still runs against these views.
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Adds a part under db_novel_parts/novel_id with a pushed key, which groups the parts per
     * novel in creation order. Unlike createNovel, a successful write also closes the dialog.
     */
    public void createNovelPart(final String novel_id) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.add_edit_novel_part_dialog);
        // Cancel section.
        Button buttonCancel = findViewById(R.id.buttonCancel);
        final TextView txtName = findViewById(R.id.txtName);
        final TextView txtText = findViewById(R.id.txtText);
        // Okay section.
        Button buttonOkay = findViewById(R.id.buttonOkay);
        buttonOkay.setText("Create Part");
        buttonOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ProgressDialog pd = new ProgressDialog(context);
                pd.setMessage("loading");
                pd.setCancelable(false);
                pd.show();
                // Both fields are required: the name is checked first, then the text. Only the
                // first empty one is flagged, and the press stops there.
                if (txtName.getText().equals("") || TextUtils.isEmpty(txtName.getText())) {
                    txtName.setError("Please write part name.");
                    pd.dismiss();
                    return;
                }
                if (TextUtils.isEmpty(txtText.getText())) {
                    txtText.setError("Novel part text must not be null.");
                    pd.dismiss();
                    return;
                }
                // Built from the trimmed name and text only. No id is set on it; the database key
                // comes from push() below.
                novelPart = new NovelPart(txtName.getText().toString().trim(), txtText.getText().toString().trim());
                FirebaseDatabase.getInstance().getReference().child("db_novel_parts").child(novel_id).push().setValue(novelPart).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(final Task<Void> task) {
                        if (task.isSuccessful()) {
                            txtName.setText("");
                            txtText.setText("");
                            pd.dismiss();
                            Toast.makeText(context, "Part created successfully!", Toast.LENGTH_SHORT).show();
                            dismiss();
                        } else {
                            pd.dismiss();
                            Toast.makeText(context, "Error occured, please try again.!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Creates a Firebase Authentication account from the email and password, then stores a profile
     * with the ticked roles and permissions under users/uid. Creating an account signs that new
     * account in on this device. The success path therefore signs out and signs the saved account
     * back in.
     */
    public void createUser() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.add_update_user_dialog);
        // The same ten checkboxes are looked up by id here and in updateUser. Their label texts
        // are what gets stored, so the stored role and permission values follow the layout's text.
        final CheckBox roleBestSpeaking = findViewById(R.id.roleBestWriting);
        final CheckBox rolesHashTags = findViewById(R.id.rolesHashTags);
        final CheckBox rolesNovels = findViewById(R.id.rolesNovels);
        final CheckBox rolesPoetries = findViewById(R.id.rolesPoetries);
        final CheckBox rolesSadSpeakings = findViewById(R.id.rolesSdWritings);
        final CheckBox rolesPostedPoetry = findViewById(R.id.rolesPostedPoetry);
        final CheckBox rolesUsers = findViewById(R.id.rolesUsers);
        final CheckBox permissionAdd = findViewById(R.id.permAdd);
        final CheckBox permissionUpdate = findViewById(R.id.permUpdate);
        final CheckBox permissionDelete = findViewById(R.id.permDelete);
        // Cancel section.
        Button buttonCancel = findViewById(R.id.buttonCancel);
        final TextView txtName = findViewById(R.id.txtName);
        final TextView txtEmail = findViewById(R.id.txtEmail);
        final TextView txtPassword = findViewById(R.id.txtPassword);
        // Okay section.
        Button buttonOkay = findViewById(R.id.buttonOkay);
        buttonOkay.setText("Create User");
        buttonOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ProgressDialog pd = new ProgressDialog(context);
                pd.setMessage("loading");
                pd.setCancelable(false);
                pd.show();
                // Fields are validated in the order email, name, password, and only the first
                // empty one is flagged per press. Password strength is not checked here; a
                // rejection from Firebase arrives as the auth failure toast below.
                if (txtEmail.getText().equals("") || TextUtils.isEmpty(txtEmail.getText())) {
                    txtEmail.setError("Email can not be null.");
                    pd.dismiss();
                    return;
                }
                if (txtName.getText().equals("") || TextUtils.isEmpty(txtName.getText())) {
                    txtName.setError("Name must not be null.");
                    pd.dismiss();
                    return;
                }
                if (txtPassword.getText().equals("") || TextUtils.isEmpty(txtPassword.getText())) {
                    txtPassword.setError("Password can not be null.");
                    pd.dismiss();
                    return;
                }
                // Name and email are set now; roles and permissions are added only after the
                // account exists. getRoles and getPermissions are used as ready-made lists, so a
                // fresh User has to supply them.
                final User user = new User();
                user.setName(txtName.getText().toString().trim());
                user.setEmail(txtEmail.getText().toString().trim());
                // The password is trimmed first, so leading or trailing spaces typed in the field
                // are not part of the account password.
                FirebaseAuth.getInstance().createUserWithEmailAndPassword(user.getEmail(), txtPassword.getText().toString().trim()).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> authTask) {
                        if (authTask.isSuccessful()) {
                            // The Auth uid becomes the key under users, tying the profile to the
                            // login account. updateUser reads and writes at user.getId(), so it
                            // expects that same key.
                            String uid = authTask.getResult().getUser().getUid();
                            // Each ticked box adds its visible label text. Unticked boxes add
                            // nothing, so a user with nothing ticked gets empty lists.
                            if (rolesNovels.isChecked()) {
                                user.getRoles().add(rolesNovels.getText().toString());
                            }
                            if (rolesPoetries.isChecked()) {
                                user.getRoles().add(rolesPoetries.getText().toString());
                            }
                            if (roleBestSpeaking.isChecked()) {
                                user.getRoles().add(roleBestSpeaking.getText().toString());
                            }
                            if (rolesUsers.isChecked()) {
                                user.getRoles().add(rolesUsers.getText().toString());
                            }
                            if (rolesSadSpeakings.isChecked()) {
                                user.getRoles().add(rolesSadSpeakings.getText().toString());
                            }
                            if (rolesPostedPoetry.isChecked()) {
                                user.getRoles().add(rolesPostedPoetry.getText().toString());
                            }
                            if (rolesHashTags.isChecked()) {
                                user.getRoles().add(rolesHashTags.getText().toString());
                            }
                            if (permissionAdd.isChecked()) {
                                user.getPermissions().add(permissionAdd.getText().toString());
                            }
                            if (permissionUpdate.isChecked()) {
                                user.getPermissions().add(permissionUpdate.getText().toString());
                            }
                            if (permissionDelete.isChecked()) {
                                user.getPermissions().add(permissionDelete.getText().toString());
                            }
                            // The profile is written while the new account is signed in. The
                            // previous account is restored only in the success branch, so after a
                            // failed write the new account stays signed in.
                            FirebaseDatabase.getInstance().getReference().child("users").child(uid).setValue(user).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                    if (task.isSuccessful()) {
                                        // Sign out, then sign back in with the saved login credentials.
                                        FirebaseAuth.getInstance().signOut();
                                        SharedPreferences sharedPreferences = context.getSharedPreferences(LOGIN_CREDS, Context.MODE_PRIVATE);
                                        String email = sharedPreferences.getString("EMAIL", "");
                                        String password = sharedPreferences.getString("PASSWORD", "");
                                        // The sign-in result is not awaited. The progress dialog
                                        // closes and the toast shows before Firebase reports
                                        // whether signing back in worked.
                                        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password);
                                        pd.dismiss();
                                        Toast.makeText(context, "User Created Successfully!", Toast.LENGTH_SHORT).show();
                                        dismiss();
                                    } else {
                                        pd.dismiss();
                                        // The failed task's exception message is shown directly as
                                        // the toast text.
                                        Toast.makeText(context, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        } else {
                            pd.dismiss();
                            Toast.makeText(context, authTask.getException().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Adds nothing to the default behaviour; the layout and listeners come from whichever setup
     * method was called before show.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Edits the given Category in place and writes it back to db_categories under its own id. The
     * passed object is changed before the write, so the caller's copy reflects the edits even if
     * the write fails.
     */
    public void updateCategory(final Category objCategory) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.add_edit_cat_dialog);
        // Cancel section.
        final TextView txtName = findViewById(R.id.txtName);
        Button buttonCancel = findViewById(R.id.buttonCancel);
        CheckBox checkBoxCopy = findViewById(R.id.checkBoxCopy);
        final TextView txtDetails = findViewById(R.id.txtDetails);
        final TextView txtImageLink = findViewById(R.id.txtLink);
        final TextView txtFacebook = findViewById(R.id.txtFacebookChannel);
        final TextView txtYoutube = findViewById(R.id.txtYoutubeChannel);
        final TextView txtTelegram = findViewById(R.id.txtTelegramChannel);
        final TextView txtWhatsapp = findViewById(R.id.txtWhatsAppChannel);
        image = findViewById(R.id.imgImage);
        // Okay section.
        Button buttonOkay = findViewById(R.id.buttonOkay);
        // Fields are filled at once from the passed object, whereas the other edit methods read
        // the database first.
        txtName.setText(objCategory.getCat_name());
        txtImageLink.setText(objCategory.getCat_icon());
        txtDetails.setText(objCategory.getCat_details());
        // The icon loads once here. This layout's link field has no text watcher, so editing the
        // link does not refresh the preview.
        Glide.with(context).load(objCategory.getCat_icon()).into(image);
        txtFacebook.setText(objCategory.getFaceboook());
        txtWhatsapp.setText(objCategory.getWhatsapp());
        txtTelegram.setText(objCategory.getTelegram());
        txtYoutube.setText(objCategory.getYoutube());
        // cat_copy is an int flag where 1 ticks the box; any other value leaves the box as the
        // layout defines it.
        if (objCategory.getCat_copy() == 1) {
            checkBoxCopy.setChecked(true);
        }
        buttonOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ProgressDialog pd = new ProgressDialog(context);
                pd.setMessage("loading");
                pd.setCancelable(false);
                pd.show();
                if (TextUtils.isEmpty(txtName.getText())) {
                    txtName.setError("Category name must not be null.");
                    pd.dismiss();
                    return;
                }
                // An empty icon link is stored as the placeholder text link, without the trailing
                // period that the novel forms use.
                if (txtImageLink.getText().equals("") || TextUtils.isEmpty(txtImageLink.getText())) {
                    txtImageLink.setText("link");
                }
                objCategory.setCat_name(txtName.getText().toString().trim());
                objCategory.setCat_icon(txtImageLink.getText().toString().trim());
                objCategory.setCat_details(txtDetails.getText().toString().trim());
                // Written back as 1 or 0, matching the check made when the form was filled.
                if (checkBoxCopy.isChecked()) {
                    objCategory.setCat_copy(1);
                } else {
                    objCategory.setCat_copy(0);
                }
                objCategory.setWhatsapp(txtWhatsapp.getText().toString().trim());
                objCategory.setFaceboook(txtFacebook.getText().toString().trim());
                objCategory.setTelegram(txtTelegram.getText().toString().trim());
                objCategory.setYoutube(txtYoutube.getText().toString().trim());
                // setValue at the category's own key replaces the whole node with this object's
                // fields, so children that Category does not carry are removed.
                FirebaseDatabase.getInstance().getReference().child("db_categories").child(objCategory.getId()).setValue(objCategory).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            pd.dismiss();
                            Toast.makeText(context, "Updated!", Toast.LENGTH_SHORT).show();
                            dismiss();
                        } else {
                            pd.dismiss();
                            Toast.makeText(context, "Error occured.!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Loads db_novels/novel_id into the add-novel layout. On okay it overwrites that node with a
     * new Novel built from the fields. The load is asynchronous, so a press before it arrives
     * writes whatever the fields hold at that moment.
     */
    public void updateNovel(final String novel_id) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.add_novel_dialog);
        // Cancel section.
        final TextView txtName = findViewById(R.id.txtName);
        Button buttonCancel = findViewById(R.id.buttonCancel);
        final CheckBox premium = findViewById(R.id.checkbox);
        final TextView txtPublisher = findViewById(R.id.txtPublisher);
        final TextView txtWriter = findViewById(R.id.txtWriter);
        final TextView txtImageLink = findViewById(R.id.txtLink);
        image = findViewById(R.id.imgImage);
        // Okay section.
        Button buttonOkay = findViewById(R.id.buttonOkay);
        // A single-value read: the listener fires once with the current data and is then removed,
        // so later changes elsewhere do not refill the form.
        FirebaseDatabase.getInstance().getReference().child("db_novels").child(novel_id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                novel = dataSnapshot.getValue(Novel.class);
                // A missing node gives null, and the form stays blank. An okay press then creates
                // a novel at novel_id.
                if (novel == null) return;
                // The snapshot value does not include its key, so the id is copied onto the loaded
                // object here.
                novel.setId(novel_id);
                txtName.setText(novel.getName());
                txtImageLink.setText(novel.getImage_link());
                txtPublisher.setText(novel.getPublisher());
                txtWriter.setText(novel.getWriter());
                // Only the value 1 ticks the box; 0 or any other value leaves it unticked.
                if (novel.getPremium() == 1) {
                    premium.setChecked(true);
                }
                Glide.with(context).load(novel.getImage_link()).into(image);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        buttonOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ProgressDialog pd = new ProgressDialog(context);
                pd.setMessage("loading");
                pd.setCancelable(false);
                pd.show();
                if (txtImageLink.getText().equals("") || TextUtils.isEmpty(txtImageLink.getText()))
                    txtImageLink.setText("link.");
                if (TextUtils.isEmpty(txtName.getText())) {
                    txtName.setError("Novel name must not be null.");
                    pd.dismiss();
                    return;
                }
                int premiumValue = 0;
                if (premium.isChecked()) {
                    premiumValue = 1;
                }
                novel = new Novel(txtName.getText().toString().trim(), txtWriter.getText().toString().trim(), txtPublisher.getText().toString().trim(), txtImageLink.getText().toString().trim(), premiumValue);
                // The write goes to the fixed key and replaces the stored novel in full, so
                // repeated presses overwrite the same record rather than adding new ones.
                FirebaseDatabase.getInstance().getReference().child("db_novels").child(novel_id).setValue(novel).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // As in createNovel, the fields are cleared and the dialog stays open. A
                        // second press then stops at name validation because the name is now
                        // empty.
                        if (task.isSuccessful()) {
                            txtName.setText("");
                            txtImageLink.setText("");
                            txtPublisher.setText("");
                            txtWriter.setText("");
                            pd.dismiss();
                            Toast.makeText(context, "Updated!", Toast.LENGTH_SHORT).show();
                        } else {
                            pd.dismiss();
                            Toast.makeText(context, "Error occured.!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Loads db_novel_parts/novel_id/part_id into the part layout. On okay it replaces that node
     * with the edited name and text, then closes the dialog.
     */
    public void updateNovelPart(final String part_id, final String novel_id) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.add_edit_novel_part_dialog);
        // Cancel section.
        Button buttonCancel = findViewById(R.id.buttonCancel);
        final TextView txtName = findViewById(R.id.txtName);
        final TextView txtText = findViewById(R.id.txtText);
        // Okay section.
        Button buttonOkay = findViewById(R.id.buttonOkay);
        buttonOkay.setText("Update Part");
        FirebaseDatabase.getInstance().getReference().child("db_novel_parts").child(novel_id).child(part_id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                novelPart = dataSnapshot.getValue(NovelPart.class);
                if (novelPart == null) return;
                // The snapshot key equals part_id here; it is set only on the loaded object, not
                // on the one built on okay.
                novelPart.setId(dataSnapshot.getKey());
                txtName.setText(novelPart.getName());
                txtText.setText(novelPart.getText());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        buttonOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ProgressDialog pd = new ProgressDialog(context);
                pd.setMessage("loading");
                pd.setCancelable(false);
                pd.show();
                if (txtName.getText().equals("") || TextUtils.isEmpty(txtName.getText())) {
                    txtName.setError("Enter part name.");
                    pd.dismiss();
                    return;
                }
                if (TextUtils.isEmpty(txtText.getText())) {
                    txtText.setError("Part text must not be null.");
                    pd.dismiss();
                    return;
                }
                novelPart = new NovelPart(txtName.getText().toString().trim(), txtText.getText().toString().trim());
                // Writes to the same path it read from, so the part keeps its key and therefore
                // its place in the key order among the novel's parts.
                FirebaseDatabase.getInstance().getReference().child("db_novel_parts").child(novel_id).child(part_id).setValue(novelPart).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            pd.dismiss();
                            txtName.setText("");
                            txtText.setText("");
                            Toast.makeText(context, "Updated successfully!", Toast.LENGTH_SHORT).show();
                            dismiss();
                        } else {
                            pd.dismiss();
                            Toast.makeText(context, "Some error occured.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Loads users/user.getId() into the user form and writes back a rebuilt profile. Only the
     * database is written here, so changing the email alters the stored profile and not the
     * Authentication account.
     */
    public void updateUser(final User user) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.add_update_user_dialog);
        final CheckBox roleBestSpeaking = findViewById(R.id.roleBestWriting);
        final CheckBox rolesHashTags = findViewById(R.id.rolesHashTags);
        final CheckBox rolesNovels = findViewById(R.id.rolesNovels);
        final CheckBox rolesPoetries = findViewById(R.id.rolesPoetries);
        final CheckBox rolesSadSpeakings = findViewById(R.id.rolesSdWritings);
        final CheckBox rolesPostedPoetry = findViewById(R.id.rolesPostedPoetry);
        final CheckBox rolesUsers = findViewById(R.id.rolesUsers);
        final CheckBox permissionAdd = findViewById(R.id.permAdd);
        final CheckBox permissionUpdate = findViewById(R.id.permUpdate);
        final CheckBox permissionDelete = findViewById(R.id.permDelete);
        // Cancel section.
        Button buttonCancel = findViewById(R.id.buttonCancel);
        final TextView txtName = findViewById(R.id.txtName);
        final TextView txtEmail = findViewById(R.id.txtEmail);
        final TextView txtPassword = findViewById(R.id.txtPassword);
        // Okay section.
        Button buttonOkay = findViewById(R.id.buttonOkay);
        buttonOkay.setText("Update User");
        FirebaseDatabase.getInstance().getReference().child("users").child(user.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                User objUser = dataSnapshot.getValue(User.class);
                if (objUser == null) return;
                txtName.setText(objUser.getName());
                txtEmail.setText(objUser.getEmail());
                // Stored roles are matched against string resources to tick the boxes. A stored
                // role that matches none of them ticks nothing, and it is not written back,
                // because saving rebuilds the roles from the boxes.
                if (objUser.getRoles() != null) {
                    if (objUser.getRoles().contains(context.getString(R.string.perm_add))) {
                        rolesPoetries.setChecked(true);
                    }
                    if (objUser.getRoles().contains(context.getString(R.string.perm_delete))) {
                        rolesNovels.setChecked(true);
                    }
                    if (objUser.getRoles().contains(context.getString(R.string.perm_def))) {
                        rolesUsers.setChecked(true);
                    }
                    if (objUser.getRoles().contains(context.getString(R.string.role_bestspeaking))) {
                        roleBestSpeaking.setChecked(true);
                    }
                    if (objUser.getRoles().contains(context.getString(R.string.role_sadspeaking))) {
                        rolesSadSpeakings.setChecked(true);
                    }
                    if (objUser.getRoles().contains(context.getString(R.string.role_hashtags))) {
                        rolesHashTags.setChecked(true);
                    }
                    if (objUser.getRoles().contains(context.getString(R.string.role_postedpoetry))) {
                        rolesPostedPoetry.setChecked(true);
                    }
                }
                // Permissions are matched the same way; a null list leaves all three boxes
                // unticked.
                if (objUser.getPermissions() != null) {
                    if (objUser.getPermissions().contains(context.getString(R.string.permissionadd))) {
                        permissionAdd.setChecked(true);
                    }
                    if (objUser.getPermissions().contains(context.getString(R.string.permissionupdate))) {
                        permissionUpdate.setChecked(true);
                    }
                    if (objUser.getPermissions().contains(context.getString(R.string.permissionudelete))) {
                        permissionDelete.setChecked(true);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        buttonOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ProgressDialog pd = new ProgressDialog(context);
                pd.setMessage("loading");
                pd.setCancelable(false);
                pd.show();
                if (txtEmail.getText().equals("") || TextUtils.isEmpty(txtEmail.getText())) {
                    txtEmail.setError("Email can not be null.");
                    pd.dismiss();
                    return;
                }
                if (txtName.getText().equals("") || TextUtils.isEmpty(txtName.getText())) {
                    txtName.setError("Name must not be null.");
                    pd.dismiss();
                    return;
                }
                // The password is optional here: an empty field passes, while non-empty text must
                // be at least 6 characters. For example abc, length 3, is rejected.
                if (!TextUtils.isEmpty(txtPassword.getText()) && txtPassword.getText().length() < 6) {
                    txtPassword.setError("Password can not be less than 6 digits.");
                    pd.dismiss();
                    return;
                }
                // A fresh User replaces the stored one, so only the name, email and ticked roles
                // and permissions are kept; no id is set on it.
                User objUser = new User();
                objUser.setName(txtName.getText().toString().trim());
                objUser.setEmail(txtEmail.getText().toString().trim());
                if (rolesNovels.isChecked()) {
                    objUser.getRoles().add(rolesNovels.getText().toString());
                }
                if (rolesPoetries.isChecked()) {
                    objUser.getRoles().add(rolesPoetries.getText().toString());
                }
                if (roleBestSpeaking.isChecked()) {
                    objUser.getRoles().add(roleBestSpeaking.getText().toString());
                }
                if (rolesUsers.isChecked()) {
                    objUser.getRoles().add(rolesUsers.getText().toString());
                }
                if (rolesSadSpeakings.isChecked()) {
                    objUser.getRoles().add(rolesSadSpeakings.getText().toString());
                }
                if (rolesPostedPoetry.isChecked()) {
                    objUser.getRoles().add(rolesPostedPoetry.getText().toString());
                }
                if (rolesHashTags.isChecked()) {
                    objUser.getRoles().add(rolesHashTags.getText().toString());
                }
                if (permissionAdd.isChecked()) {
                    objUser.getPermissions().add(permissionAdd.getText().toString());
                }
                if (permissionUpdate.isChecked()) {
                    objUser.getPermissions().add(permissionUpdate.getText().toString());
                }
                if (permissionDelete.isChecked()) {
                    objUser.getPermissions().add(permissionDelete.getText().toString());
                }
                // The key comes from the User passed in, not from the loaded copy, so user.getId()
                // must be the record's key under users.
                FirebaseDatabase.getInstance().getReference().child("users").child(user.getId()).setValue(objUser).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            txtName.setText("");
                            txtEmail.setText("");
                            pd.dismiss();
                            Toast.makeText(context, "User Updated successfully!", Toast.LENGTH_SHORT).show();
                            dismiss();
                        } else {
                            pd.dismiss();
                            Toast.makeText(context, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
