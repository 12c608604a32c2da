/*
 * Shows the images stored under one hashtag entry in the Realtime Database and lets a user whose
 * permission list contains the category permission add another. onViewCreated reads tag_id and
 * tag_name from the arguments, sets the host activity's title, and attaches a live listener on
 * hashtags/<tag_id>/tags that rebuilds the list and adapter on every change. Adding goes through a
 * dialog. The picker's result arrives in onActivityResult and is kept in selectedImageUri. The
 * upload button then sends that file to Storage, fetches its download URL, and saveTag pushes the
 * URL as a new child, which the live listener then shows. onDestroyView detaches that listener.
 */
package pashto.poetry.shayeri.fragments;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.util.ArrayList;

import pashto.poetry.shayeri.R;
import pashto.poetry.shayeri.activities.WorkActivity;
import pashto.poetry.shayeri.adapters2.HashtagImageAdapter;
import pashto.poetry.shayeri.model.HashtagImage;
import pashto.poetry.shayeri.utils.ContentEditorDialog;

public class HashtagFragment extends Fragment {

    private RecyclerView recyclerView;
    /**
     * Points at hashtags/<tag_id>/tags. It is assigned only in onViewCreated when arguments exist,
     * and the same reference is also handed to every adapter instance built in onDataChange.
     */
    private DatabaseReference tagsRef;
    FloatingActionButton addButton;
    private ArrayList<HashtagImage> tags;
    /**
     * imageView and progressBar belong to the most recently built add dialog, not to the fragment
     * layout. They are reassigned each time the dialog opens and are read by onActivityResult and
     * the upload callbacks.
     */
    private ImageView imageView;
    private ProgressBar progressBar;

    private StorageReference storageRef;
    /**
     * Carries the picked image from onActivityResult to the upload click. Null means nothing is
     * picked; it goes back to null after a successful upload or a failed or cancelled pick.
     */
    private Uri selectedImageUri = null;
    /**
     * Kept so onDestroyView can detach the same listener instance; it stays null when no arguments
     * were given.
     */
    private ValueEventListener tagsListener;

    public HashtagFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.admin_common_view, container, false);
        // Base upload folder; each upload stores its file in a child reference of it, see the
        // upload handler.
        storageRef = FirebaseStorage.getInstance().getReference().child("uploads").child("hast_tags");
        return view;
    }


    /**
     * Derives the extension from the content type the resolver reports for the picked URI, e.g.
     * image/png maps to png. The upload handler uses the result as the suffix of the stored file
     * name.
     */
    private String getFileExtension(Uri uri) {
        ContentResolver cR = getContext().getContentResolver();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        return mime.getExtensionFromMimeType(cR.getType(uri));
    }

    /**
     * Pushes the download URL as a plain string under a new push key, so each entry is key to URL,
     * matching how onDataChange reads it with getValue(String.class). The progress bar is hidden
     * in both outcomes, but the dialog closes only on success, so after a failure the user can
     * press upload again.
     */
    private void saveTag(String imageUrl, ContentEditorDialog dialog) {
        tagsRef.push().setValue(imageUrl).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "Best speaking created successfully!", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                } else {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "Error occured, please try again.!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        addButton = view.findViewById(R.id.fab);
        recyclerView = view.findViewById(R.id.categories_list_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        // Without arguments no listener is attached and the list stays empty, though the add
        // button below is still wired.
        if (bundle != null) {
            String tag_id = bundle.getString("tag_id");
            String tag_name = bundle.getString("tag_name");
            TextView title = ((Activity) WorkActivity.currentContext).findViewById(R.id.activity_title);
            title.setText(tag_name);
            tagsRef = FirebaseDatabase.getInstance().getReference().child("hashtags")
                    .child(tag_id).child("tags");
            // A persistent listener that fires once with the current data and again after every
            // change, including the push made by saveTag, so a new image appears without a manual
            // refresh.
            tagsListener = tagsRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // A fresh list and a fresh adapter are made on each change instead of updating
                    // the old ones. Each child's push key is stored beside its URL.
                    tags = new ArrayList<>();
                    for (DataSnapshot data : dataSnapshot.getChildren()) {
                        HashtagImage tag = new HashtagImage();
                        tag.setHashtag(data.getValue(String.class));
                        tag.setKey(data.getKey());
                        tags.add(tag);
                    }
                    recyclerView.setAdapter(new HashtagImageAdapter(getContext(), tags, tagsRef));
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });

        }

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission list must be non-null and contain the category_permission string;
                // otherwise only a toast is shown and no dialog is built.
                if (WorkActivity.currentUser.getPermissions() != null && WorkActivity.currentUser.getPermissions().contains(WorkActivity.currentContext.getString(R.string.category_permission))) {
                    final ContentEditorDialog dialog = new ContentEditorDialog(getContext());
                    dialog.setCancelable(false);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // Reuses the bottom_content_filter layout, whose four text fields are hidden
                    // below. Only the image picker, preview, progress bar and the two buttons stay
                    // in use.
                    dialog.setContentView(R.layout.bottom_content_filter);
                    EditText titleInput = dialog.findViewById(R.id.activity_title);
                    EditText poetInput = dialog.findViewById(R.id.edt_poet);
                    EditText textInput = dialog.findViewById(R.id.edt_text);
                    Button cancelButton = dialog.findViewById(R.id.btn_bottom_1);
                    progressBar = dialog.findViewById(R.id.progressBar);

                    EditText poetArt =  dialog.findViewById(R.id.edt_shayeri_art);
                    Button selectImage = dialog.findViewById(R.id.img_question);
                    imageView = dialog.findViewById(R.id.img_upload);

                    Button uploadBtn = dialog.findViewById(R.id.btn_bottom_2);

                    titleInput.setVisibility(View.GONE);
                    poetArt.setVisibility(View.GONE);
                    poetInput.setVisibility(View.GONE);
                    textInput.setVisibility(View.GONE);
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    selectImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            // The chosen image is delivered to onActivityResult, which checks for
                            // this same request code 1.
                            startActivityForResult(intent, 1);
                        }
                    });

                    uploadBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Shown first, then hidden again on the no-selection branch, on upload
                            // failure, or by saveTag once the database write completes.
                            progressBar.setVisibility(View.VISIBLE);
                            if (selectedImageUri == null) {
                                Toast.makeText(getContext(), "Please choose an image for tag.", Toast.LENGTH_SHORT).show();
                                progressBar.setVisibility(View.GONE);
                            } else {
                                if (selectedImageUri != null) {
                                       // Each upload gets its own child of hast_tags.
                                       final StorageReference fileRef = storageRef.child(System.currentTimeMillis()
                                            + "." + getFileExtension(selectedImageUri));

                                    // Two chained tasks. putFile uploads the bytes; the
                                    // continuation rethrows any upload error so it reaches the
                                    // completion listener, or else requests the file's download
                                    // URL. The listener therefore sees either the URL or the first
                                    // failure.
                                    fileRef.putFile(selectedImageUri).continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                                        @Override
                                        public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                                            if (!task.isSuccessful()) {
                                                throw task.getException();
                                            }
                                            return fileRef.getDownloadUrl();
                                        }
                                    }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Uri> task) {
                                            if (task.isSuccessful()) {
                                                Uri downloadUrl = task.getResult();
                                                saveTag(downloadUrl.toString(), dialog);
                                                // Cleared as soon as the database write is started,
                                                // so the next upload needs a new pick.
                                                selectedImageUri = null;
                                            } else {
                                                Toast.makeText(getContext(), "Some error occured, please try again!", Toast.LENGTH_SHORT).show();
                                                progressBar.setVisibility(View.GONE);
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    });

                    dialog.show();
                } else {
                    Toast.makeText(getContext(), "sorry, you do not have permissions to add new category.", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 1 that carries a data URI counts as a pick;
        // any other outcome, such as backing out of the picker, clears the selection and puts the
        // placeholder back in the preview.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            selectedImageUri = data.getData();
            Glide.with(WorkActivity.currentContext).load(selectedImageUri).into(imageView);
        } else {
            selectedImageUri = null;
            Glide.with(WorkActivity.currentContext).load(selectedImageUri).placeholder(R.drawable.ic_select_photo).into(imageView);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (tagsListener != null) {
            // Detaching stops further onDataChange calls once this view and its recyclerView are
            // gone; the null check covers the case with no arguments, where no listener was added.
            tagsRef.removeEventListener(tagsListener);
        }
    }

}
