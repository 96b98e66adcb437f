/*
 * Shows, newest first, the videos whose path contains the VEditor folder on external storage in a
 * two-column grid, and offers play, delete and share for one item through a popup menu. onCreate
 * binds the views, sets up the grid and back button, then calls loadVideos. loadVideos queries
 * MediaStore once, fills the videos list and creates the adapter. showPopupMenu acts on the list
 * and position it is given and on the adapter field, so it relies on loadVideos having completed.
 */
package com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvoro.ultrahdvideo.editor.trimmercropper.Adapters.AdapterGridSingleLine;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.R;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Utils.decoration.GridSpacingItemDecoration;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Utils.BitmapUtils;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.model.MediaItem;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;

public class GalleryActivity extends AppCompatActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.backGallery)
    ImageView imageViewBack;
    private AdapterGridSingleLine adapter;
    /**
     * Filled by loadVideos, which only appends to it.
     */
    ArrayList<MediaItem> videos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        ButterKnife.bind(this);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // Two columns with 3 dp of spacing, converted to pixels for this screen's density.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, BitmapUtils.dpToPx(this, 3), true));
        recyclerView.setHasFixedSize(true);

        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                        finish();
            }
        });
        // Any exception while loading is only printed, and the grid is then left without an
        // adapter.
        try {
            loadVideos();
        }catch (Exception e){
            e.printStackTrace();

        }
    }




    public void loadVideos() {


        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        String [] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media._ID,MediaStore.Files.FileColumns.DATA};
        // The placeholder is bound to the path wrapped in % on both sides. For example,
        // "/sdcard/VEditor" becomes "%/sdcard/VEditor%", which matches any path containing that
        // text, including subfolders.
        String mSelectionClause = MediaStore.Video.Media.DATA + " like?";
        String mSortOrder;

        File completeFile = new File(Environment.getExternalStorageDirectory() + "/VEditor");
        String path = completeFile.getAbsolutePath();

        String [] mSelectionArgs = {"%" + path + "%"};
        mSortOrder = MediaStore.Video.Media.DATE_TAKEN + " DESC";
        // The cursor may be null; it is closed after the loop.
        Cursor cursor = getContentResolver().query(uri, projection, mSelectionClause, mSelectionArgs, mSortOrder);
        // If the query returned a null cursor, this call throws a NullPointerException, which
        // onCreate catches.
        int mediaPath = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        // Video.Media.DATA and Files.FileColumns.DATA are the same column, so both indexes read
        // the full file path, and the title below equals the path.
        int mediaNam = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
        while (cursor.moveToNext()) {
            String mp = cursor.getString(mediaPath);
            Uri myUri = Uri.fromFile(new File(mp));
            cursor.getString(mediaNam);
            // FilenameUtils.getBaseName drops the folders and the extension, e.g.
            // "/sdcard/VEditor/clip.mp4" gives "clip".
            String fileName = FilenameUtils.getBaseName(mp);
            MediaItem mediaItem = new MediaItem();
            mediaItem.setSelected(false);
            mediaItem.setUri(myUri.toString());
            mediaItem.setTitle(cursor.getString(mediaNam));
            mediaItem.setPath(mp);
            mediaItem.setName(fileName);
            videos.add(mediaItem);
        }
        cursor.close();
        // The adapter is created only after every row has been read, so it starts with the full
        // list.
        adapter = new AdapterGridSingleLine(this, videos);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Shows a popup anchored at the given view for the item at position in items. Play opens
     * VideoViewActivity, delete removes the media entry, and the remove entry shares the file.
     */
    public void showPopupMenu(int position, ArrayList<MediaItem> items, View view) {
        try {
            PopupMenu popup = new PopupMenu(this, view);
            //inflating menu from xml resource
            popup.getMenuInflater().inflate(R.menu.menu, popup.getMenu());
            //adding click listener
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    if (item.getItemId() == R.id.play) {
                        Intent intent = new Intent(GalleryActivity.this, VideoViewActivity.class);
                        // The item's file URI string is passed under the "uri" extra.
                        intent.putExtra("uri", items.get(position).getUri());

                        startActivity(intent);
                    } else if (item.getItemId() == R.id.delete) {
                        File file = new File(items.get(position).getPath());
                        try {
                            // Deletes the MediaStore row whose DATA column equals the item's
                            // absolute path. If this throws, the list and adapter are left
                            // unchanged.
                            getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?",
                                    new String[]{new File(file.getAbsolutePath()).getPath()});

                            Toast.makeText(GalleryActivity.this,"Video deleted successfully",Toast.LENGTH_LONG).show();
                            // The entry is removed from the list before the adapter is notified,
                            // so later items shift down one position. notifyDataSetChanged then
                            // redraws every item.
                            items.remove(position);
                            adapter.notifyItemRemoved(position);
                            adapter.notifyDataSetChanged();
                            // Scans the deleted path so the media store updates its record. The
                            // callback only logs the path and URI.
                            MediaScannerConnection.scanFile(GalleryActivity.this, new String[]{file.getAbsolutePath()}, null,
                                    new MediaScannerConnection.OnScanCompletedListener() {
                                        @Override
                                        public void onScanCompleted(String path, Uri uri) {
                                            Log.i("ExternalStorage", "Scanned " + path + ":");
                                            Log.i("ExternalStorage", "-> uri=" + uri);
                                        }
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("TAG1", "Error:" + e.getMessage());
                        }

                    } else if (item.getItemId() == R.id.remove) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("video/*");
                        File videoFileToSend = new File(items.get(position).getPath());
                        // FileProvider turns the file into a content URI under the given
                        // authority. It throws IllegalArgumentException if the file lies outside
                        // the paths configured for that provider, and the outer catch then prints
                        // it.
                        shareIntent.putExtra(Intent.EXTRA_STREAM,
                                FileProvider.getUriForFile(GalleryActivity.this,
                                        "com.ixvoro.ultrahdvideo.editor.trimmercropper.provider", videoFileToSend));
                        startActivity(Intent.createChooser(shareIntent, "Share Video!"));
                    }
                    // Returning true marks every menu click as handled.
                    return true;
                }
            });
            //displaying the popup
            popup.show();
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
