/*
 * Shows an image, lets the user crop or annotate it, and on Save writes the final bitmap to a
 * temporary file. The image comes from a file path or from a Uri. A path is first turned into a
 * content Uri through FileProvider, and loadImage decodes it with Glide into imageBitmap. The crop
 * and annotate callbacks replace imageBitmap and the displayed image, so the working bitmap
 * follows the latest edit. Save hands that bitmap to SaveBitmapTofile, which writes it off the
 * main thread, stores the path in Constants and reports to doneListener. The getInstance factories
 * set the source before the view exists, because onViewCreated reads it to decide what to load.
 */
package com.milerex.fluidguy.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.Utility;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.interfaces.DoneListener;
import com.milerex.fluidguy.interfaces.TemplateCreateImageListener;
import com.milerex.fluidguy.model.Annotations;
import com.milerex.fluidguy.model.MediaFile;

import java.io.File;
import java.util.ArrayList;

public class ImagePreviewFragment extends BaseFragment {

    /**
     * crop_dimv and annotate_dimv serve as buttons that open the crop dialog and the annotate
     * screen.
     */
    private ImageView image_preview, crop_dimv, annotate_dimv;

    private TextView text_title, right_txv;

    private ImageView back_imv;

    private Uri imageUri;
    /**
     * Working bitmap, set by a successful Glide load, a crop or an annotation; Save does nothing
     * while it is null.
     */
    private Bitmap imageBitmap;

    private String imagePath;

    private DoneListener doneListener;
    /**
     * Set only after an annotation; once set, crop reads its cache file instead of the original
     * Uri or path.
     */
    private MediaFile annotatedBitmap;

    /**
     * Leaves imagePath null, so onViewCreated loads from the Uri.
     */
    public static ImagePreviewFragment getInstance(Uri imageUri) {
        ImagePreviewFragment f = new ImagePreviewFragment();
        f.setImageUri(imageUri);
        return f;
    }

    /**
     * A path set here takes precedence over any Uri when onViewCreated picks the source.
     */
    public static ImagePreviewFragment getInstance(String imagePath) {
        ImagePreviewFragment f = new ImagePreviewFragment();
        f.setImagePath(imagePath);
        return f;
    }

    public DoneListener getDoneListener() {
        return doneListener;
    }

    public void setDoneListener(DoneListener doneListener) {
        this.doneListener = doneListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.image_preview, null);

        text_title = layoutView.findViewById(R.id.title_txv);
        right_txv = layoutView.findViewById(R.id.right_txv);

        back_imv = layoutView.findViewById(R.id.back_imv);

        image_preview = layoutView.findViewById(R.id.image_preview);
        crop_dimv = layoutView.findViewById(R.id.crop_dimv);
        annotate_dimv = layoutView.findViewById(R.id.annotate_dimv);

        text_title.setText(getString(R.string.image_preview));
        right_txv.setText(getString(R.string.save));

        return layoutView;
    }

    @Override
    public void onViewCreated(@NonNull View layoutView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(layoutView, savedInstanceState);

        if (layoutView != null) {
            // Copies the current params as FrameLayout params and adds a top margin of
            // toolbar_margin so the content sits below the toolbar.
            FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(layoutView.getLayoutParams());
            parms.setMargins(0, (int) getResources().getDimension(R.dimen.toolbar_margin), 0, 0);
            layoutView.setLayoutParams(parms);
        }

        // Path first, then Uri; the path is wrapped with the app's FileProvider authority so Glide
        // reads it as a content Uri. With neither set nothing loads and imageBitmap stays null.
        if (getImagePath() != null) {
            File imgFile = new File(getImagePath());
            loadImage(FileProvider.getUriForFile(
                    getActivity(),
                    "com.milerex.fluidguy.file_provider",
                    imgFile));
        } else if (getImageUri() != null) {
            loadImage(getImageUri());
        }

        crop_dimv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Crop source order: annotated cache file, then Uri, then path. A null cache file
                // means the annotation has not finished saving to cache, so the user is asked to
                // wait.
                if(annotatedBitmap != null) {

                    if(annotatedBitmap.getCacheFile() != null) {
                        CropDialogFragment.showCropDialog(getActivity(), annotatedBitmap.getCacheFile(), new TemplateCreateImageListener() {
                            @Override
                            public void onCropSuccess(Bitmap bitmap) {

                                // The cropped result replaces the working bitmap so a later Save
                                // or annotate uses it.
                                imageBitmap = bitmap;
                                image_preview.setImageBitmap(bitmap);

                            }

                            @Override
                            public void onCropCancel() {

                            }

                            @Override
                            public void onDeleteImageItem(MediaFile mediaFile, int pos) {

                            }

                            @Override
                            public void onSelectImageItem(MediaFile mediaFile, int pos) {

                            }
                        });
                    } else {
                        Toast.makeText(getActivity() ,  getString(R.string.Please_wait) , Toast.LENGTH_LONG).show();
                    }
                } else if (getImageUri() != null) {

                    CropDialogFragment.showCropDialog(getActivity(), getImageUri(), new TemplateCreateImageListener() {
                        @Override
                        public void onCropSuccess(Bitmap bitmap) {

                            imageBitmap = bitmap;
                            image_preview.setImageBitmap(bitmap);

                        }

                        @Override
                        public void onCropCancel() {

                        }

                        @Override
                        public void onDeleteImageItem(MediaFile mediaFile, int pos) {

                        }

                        @Override
                        public void onSelectImageItem(MediaFile mediaFile, int pos) {

                        }
                    });

                } else if (getImagePath() != null) {

                    CropDialogFragment.showCropDialog(getActivity(), getImagePath(), new TemplateCreateImageListener() {
                        @Override
                        public void onCropSuccess(Bitmap bitmap) {

                            imageBitmap = bitmap;
                            image_preview.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onCropCancel() {

                        }

                        @Override
                        public void onDeleteImageItem(MediaFile mediaFile, int pos) {

                        }

                        @Override
                        public void onSelectImageItem(MediaFile mediaFile, int pos) {

                        }
                    });
                }
            }
        });

        annotate_dimv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // The current bitmap reaches the annotate screen through the static
                // Constants.question_template_image, not through the arguments bundle.
                Constants.question_template_image = imageBitmap;

                final Bundle args = new Bundle();
                args.putString("from", "templates");
                final AnnotateFragment annotateFragment = AnnotateFragment.newInstance();
                annotateFragment.setArguments(args);
                annotateFragment.setAnnotateListener(new AnnotateFragment.AnnotateListener() {
                    @Override
                    public void onAnnotate(Bitmap bitmap, ArrayList<Annotations> annotedlistchat) {

                        // Wraps the result in a MediaFile and writes it to cache under a
                        // time-stamped name such as temp_<millis>.jpg; a later crop reads that
                        // cache file.
                        annotatedBitmap = new MediaFile(bitmap, "");
                        annotatedBitmap.saveBitmapToCache(getActivity(), "temp_" + System.currentTimeMillis() + ".jpg");

                        // The annotation list is kept in the static Constants.annotedlistchat for
                        // other screens to read.
                        Constants.annotedlistchat = annotedlistchat;
                        imageBitmap = bitmap;
                        // Removes the annotate overlay once a result arrives; the cancel callback
                        // here does nothing.
                        getActivity().getSupportFragmentManager().beginTransaction().remove(annotateFragment).commit();

                        image_preview.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onAnnotateCancel() {

                    }
                });


                // Added on top of the activity's content view rather than replacing this fragment,
                // so this preview stays underneath with its state.
                getActivity().getSupportFragmentManager().beginTransaction().add(android.R.id.content,annotateFragment,null).commit();


            }
        });

        right_txv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Taps are ignored until a bitmap exists, for example while Glide is still loading
                // or after a failed load.
                if(imageBitmap != null) {

                    SaveBitmapTofile saveBitmapTofile = new SaveBitmapTofile(getActivity(), imageBitmap);
                    saveBitmapTofile.execute();

                }

            }
        });

        back_imv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Back removes this screen without calling doneListener.
                getFragmentManager().beginTransaction().remove(ImagePreviewFragment.this).commit();

            }
        });
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * The listener hides progress in both outcomes. On failure it returns false so Glide still
     * shows the error drawable. On success it keeps the bitmap and sets it on the view itself,
     * returning true so Glide does not set it a second time.
     */
    private void loadImage(Uri uri) {
        setLoading();
        showProgress();
        Glide.with(getActivity())
                .load(uri)
                .asBitmap()
                .placeholder(getResources().getDrawable(R.drawable.album_placeholder_1))
                .error(getResources().getDrawable(R.drawable.error))
                .listener(new RequestListener<Uri, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, Uri uri, Target<Bitmap> target, boolean isFirstResource) {

                        hideProgress();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap bitmap, Uri uri, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {

                        hideProgress();

                        if(bitmap != null) {
                            imageBitmap = bitmap;
                        }

                        image_preview.setImageBitmap(bitmap);

                        return true;
                    }
                })
                .into(image_preview);
    }

    @Override
    public void onNotifyEvent(NotifyEvent notifyEvent) {

    }

    /**
     * Raw AsyncTask, so doInBackground returns its Boolean result as an Object and onPostExecute
     * checks the type.
     */
    class SaveBitmapTofile extends AsyncTask {

        private final Context context;
        private final Bitmap bitmap;

        public SaveBitmapTofile(Context context, Bitmap bitmap) {
            this.bitmap = bitmap;
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows progress with the loading_picture text followed by "...".
            setLoading(getResources().getString(R.string.loading_picture)+"...");
            showProgress();
        }

        @Override
        protected Object doInBackground(Object[] objects) {

            // Converts to bytes, gets a temp file named "temp_image" and writes it; any step
            // yielding null or false makes the whole task return false.
            byte[] bytes = Utility.bitmapToByteArray(bitmap);
            if (bytes != null) {
                File tempFile = Utility.getTempFile(getActivity(), "temp_image");
                if (tempFile != null) {
                    if (Utility.writeBytesToFile(bytes, tempFile)) {
                        // On success the absolute path is published through the static
                        // Constants.chat_image_filepath_afterannotate.
                        Constants.chat_image_filepath_afterannotate = tempFile.getAbsolutePath();

                        return true;
                    }
                }
            }
            return false;
        }


        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            hideProgress();
            // On success, doneListener is called and then this fragment is removed; with no
            // listener the screen stays open. On failure, the listener gets "error" and a generic
            // toast shows either way.
            if (o instanceof Boolean) {
                if ((Boolean) o) {
                    if (doneListener != null) {
                        doneListener.done();
                        getFragmentManager().beginTransaction().remove(ImagePreviewFragment.this).commit();
                    }
                } else {
                    if (doneListener != null) {
                        doneListener.error("error");
                    }
                    Toast.makeText(context, getString(R.string.generic_error), Toast.LENGTH_LONG).show();
                }
            }
        }

    }
}
