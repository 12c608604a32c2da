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

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.p;
import com.google.firebase.storage.j0;
import com.google.firebase.storage.k;

import java.util.ArrayList;

import pashto.poetry.shayeri.R;
import pashto.poetry.shayeri.activities.WorkActivity;
import pashto.poetry.shayeri.adapters2.HashtagAdapter2;
import pashto.poetry.shayeri.models.Hashtag2;
import pashto.poetry.shayeri.utils.ContentEditorDialog;

/**
 * Shows one hashtag group's images and lets permitted users upload a new image, whose download URL
 * is saved as a tag.
 */
public class HashtagFragment extends Fragment {

    private RecyclerView recyclerView;
    private com.google.firebase.database.d tagsRef;
    FloatingActionButton addButton;
    private ArrayList<Hashtag2> tags;
    private ImageView imageView;
    private ProgressBar progressBar;

    private k storageRef;
    private Uri selectedImageUri = null;

    public HashtagFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.admin_common_view, container, false);
        // Base upload folder; uploads later replace this field with a child reference, see the
        // upload handler.
        storageRef = com.google.firebase.storage.d.d().j().d("uploads").d("hast_tags");
        return view;
    }


    /**
     * Derives the file suffix from the content type, for example image/png gives png; an unknown
     * type gives null, which then appears literally in the file name.
     */
    private String getFileExtension(Uri uri) {
        ContentResolver cR = s().getContentResolver();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        return mime.getExtensionFromMimeType(cR.getType(uri));
    }

    /**
     * Stores the URL under a new push key in the current tag group; the progress bar is hidden on
     * both outcomes.
     */
    private void saveTag(String hashtag, ContentEditorDialog dialog) {
        tagsRef.q().s(hashtag).d(new b.a.a.b.h.e<Void>() {
            @Override
            public void onComplete(@NonNull b.a.a.b.h.k<Void> task) {
                if (task.q()) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(s(), "Best speaking created successfully!", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                } else {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(s(), "Error occured, please try again.!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = p();
        addButton = view.findViewById(R.id.fab);
        recyclerView = view.findViewById(R.id.categories_list_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(s());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        if (bundle != null) {
            String tag_id = bundle.getString("tag_id");
            String tag_name = bundle.getString("tag_name");
            TextView title = ((Activity) WorkActivity.context).findViewById(R.id.activity_title);
            title.setText(tag_name);
            // Tags live under hashtags/<tag_id>/tags; tagsRef stays null without arguments, so
            // saving would then throw.
            tagsRef = com.google.firebase.database.g.c().f().n("hashtags")
                    .n(tag_id).n("tags");
            // Kept live, so every change rebuilds the list and sets a new adapter.
            tagsRef.c(new p() {
                @Override
                public void onDataChange(@NonNull com.google.firebase.database.a_2 dataSnapshot) {
                    tags = new ArrayList<>();
                    for (com.google.firebase.database.a_2 data : dataSnapshot.d()) {
                        Hashtag2 tag = new Hashtag2();
                        // Each child is a plain string (the image URL), wrapped with its key so
                        // the adapter can address it.
                        tag.setHashtag(data.i(String.class));
                        tag.setKey(data.f());
                        tags.add(tag);
                    }
                    recyclerView.setAdapter(new HashtagAdapter2(s(), tags, tagsRef));
                }

                @Override
                public void onCancelled(@NonNull com.google.firebase.database.b_2 databaseError) {

                }
            });

        }

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WorkActivity.currentUser.getPermissions() != null && WorkActivity.currentUser.getPermissions().contains(WorkActivity.context.getString(R.string.category_permission))) {
                    final ContentEditorDialog dialog = new ContentEditorDialog(s());
                    dialog.setCancelable(false);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // This shared layout holds several inputs; all but the image picker are hidden
                    // below.
                    dialog.setContentView(R.layout.bottom_content_filter);
                    EditText mood = dialog.findViewById(R.id.activity_title);
                    EditText theme =  dialog.findViewById(R.id.edt_poet);
                    EditText tone = dialog.findViewById(R.id.edt_text);
                    Button cancelButton = dialog.findViewById(R.id.btn_bottom_1);
                    progressBar = dialog.findViewById(R.id.progressBar);

                    EditText poetArt =  dialog.findViewById(R.id.edt_shayeri_art);
                    Button selectImage = dialog.findViewById(R.id.img_question);
                    imageView = dialog.findViewById(R.id.img_upload);

                    Button uploadBtn = dialog.findViewById(R.id.btn_bottom_2);

                    mood.setVisibility(View.GONE);
                    poetArt.setVisibility(View.GONE);
                    theme.setVisibility(View.GONE);
                    tone.setVisibility(View.GONE);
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
                            // Request code 1 is matched in onActivityResult to pick up the chosen
                            // image.
                            startActivityForResult(intent, 1);
                        }
                    });

                    uploadBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            progressBar.setVisibility(View.VISIBLE);
                            if (selectedImageUri == null) {
                                Toast.makeText(s(), "Please choose an image for tag.", Toast.LENGTH_SHORT).show();
                                progressBar.setVisibility(View.GONE);
                            } else {
                                if (selectedImageUri != null) {
                                       // The field is reassigned to the new child, so a second
                                       // upload in the same fragment nests under the previous
                                       // file's path rather than hast_tags.
                                       storageRef = storageRef.d(System.currentTimeMillis()
                                            + "." + getFileExtension(selectedImageUri));

                                    // The continuation rethrows an upload failure, so the
                                    // completion handler sees one failed task for either upload or
                                    // URL fetch.
                                    storageRef.q(selectedImageUri).C(new b.a.a.b.h.c_2<j0.b_2, b.a.a.b.h.k<Uri>>() {
                                        @Override
                                        public b.a.a.b.h.k<Uri> a(@NonNull b.a.a.b.h.k<j0.b_2> task) throws Exception {
                                            if (!task.q()) {
                                                throw task.l();
                                            }
                                            return storageRef.i();
                                        }
                                    }).d(new b.a.a.b.h.e<Uri>() {
                                        @Override
                                        public void onComplete(@NonNull b.a.a.b.h.k<Uri> task) {
                                            if (task.q()) {
                                                Uri downloadUrl = task.m();
                                                saveTag(downloadUrl.toString(), dialog);
                                                // The selection is cleared after a successful
                                                // upload, so the next tag needs a new image.
                                                selectedImageUri = null;
                                            } else {
                                                Toast.makeText(s(), "Some error occured, please try again!", Toast.LENGTH_SHORT).show();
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
                    Toast.makeText(s(), "sorry, you do not have permissions to add new category.", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled or empty result clears the selection and shows the placeholder instead of
        // a stale preview.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            selectedImageUri = data.getData();
            com.bumptech.glide.b_2.t(WorkActivity.context).p(selectedImageUri).v0(imageView);
        } else {
            selectedImageUri = null;
            com.bumptech.glide.b_2.t(WorkActivity.context).p(selectedImageUri).W(R.drawable.ic_select_photo).v0(imageView);
        }
    }

}
