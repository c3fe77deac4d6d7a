/*
 * Feeds a list view with rows for photos waiting to upload: each row shows a thumbnail read from
 * app-private storage, the take time, the size in KB, a plate number and an upload marker. The
 * photo list comes from the caller and is read on every getView. Upload state for each photo is
 * kept in a map keyed by file name. Callers report progress through updateUploadState, which edits
 * that map and calls notifyDataSetChanged so the rows redraw with the new marker.
 */
package ren.chegulu.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import ren.chegulu.app.R;
import ren.chegulu.app.entity.Photo;
import ren.chegulu.app.util.StringUtil;

public final class WaitUploadAdapter extends BaseAdapter {

    /**
     * The caller's list is kept by reference, so changes the caller makes to it appear after the
     * next notifyDataSetChanged.
     */
    private List<Photo> photos; // 照片列表
    /**
     * Maps a photo file name to "0" while uploading or "!" after failure; a name with no entry
     * shows no marker. Two photos with the same file name share one entry.
     */
    private HashMap<String, String> uploadStates = new HashMap<String, String>();
    private Context context;
    private LayoutInflater inflater = null;

    public WaitUploadAdapter(Context context, List<Photo> list) {
        this.context = context;
        this.photos = list;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 更新上传状态
     * @param processStatus
     */
    public void updateUploadState(int processStatus, String photoFileName) {
        // Codes other than the three handled leave the map unchanged but still trigger a redraw.
        switch(processStatus) {
            case 102: { // uploading: show the progress bar
                uploadStates.put(photoFileName, "0");
                break;
            }
            case 103: { // done: clear the state
                uploadStates.remove(photoFileName);
                break;
            }
            case 999: { // failed: show "!"
                uploadStates.put(photoFileName, "!");
                break;
            }
        }

        notifyDataSetChanged();
    }


    public int getCount() {
        return photos.size();
    }

    public Object getItem(int position) {
        return photos.get(position);
    }

    public long getItemId(int position) {
        // The id is just the position, so it changes when items are inserted or removed ahead of a
        // row.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        WaitUploadHolder holder = null;
        // Rows are recycled: a new row view is inflated and its children are looked up only once,
        // then the holder is stored as the view's tag and reused on later calls.
        if (convertView == null) {
            holder = new WaitUploadHolder();
            convertView = inflater.inflate(R.layout.list_waitupload, null);
            holder.thumb = (ImageView) convertView.findViewById(R.id.plateThumb);
            holder.takeTime = (TextView) convertView.findViewById(R.id.takePhotoTime);
            holder.photoSize = (TextView) convertView.findViewById(R.id.photoSize);
            holder.comment = (TextView) convertView.findViewById(R.id.photoComment);
            holder.uploadProgress = (ProgressBar) convertView.findViewById(R.id.uploadProgress);
            holder.progressTxt = (TextView) convertView.findViewById(R.id.progressTxt);

            convertView.setTag(holder);
        } else {
            holder = (WaitUploadHolder) convertView.getTag();
        }

        final Photo photo = photos.get(position);
        final String fileName = photo.getFileName();
        final String takeTime = photo.getTakeTime();
        String comment = photo.getClientRecognizedPlateNo();

        String userCheckPlateNo = photo.getClientUserCheckPlateNo();
        // The user-checked plate number replaces the recognized one only when nullToDefault, given
        // an empty default, returns a non-empty string.
        if(StringUtil.nullToDefault(userCheckPlateNo, "").length() > 0) {
            comment = photo.getClientUserCheckPlateNo();
        }
        final long photoSize = photo.getSize();

        Bitmap bitmap = null;
        FileInputStream inputStream = null;

        // 先读本地缩略图
        try {
            // The thumbnail is read from the app's private file "S_" + file name. If the file is
            // missing, bitmap stays null and the thumbnail view is cleared.
            inputStream = context.openFileInput("S_" + fileName);
            // decodeStream returns null for data it cannot decode, which leads to the same cleared
            // thumbnail as a missing file.
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {

        }


        if(bitmap != null) {
            holder.thumb.setImageBitmap(bitmap);
        } else {
            holder.thumb.setImageDrawable(null);
        }
        holder.takeTime.setText(takeTime);
        // Integer division truncates: 2560 bytes shows as "2KB", and any size under 1024 shows as
        // "0KB".
        holder.photoSize.setText(new StringBuilder(String.valueOf(photoSize / 1024)).append("KB").toString());
        if (comment != null && !"".equals(comment)) {
            holder.comment.setVisibility(View.VISIBLE);
            holder.comment.setText(comment);
        } else {
            holder.comment.setVisibility(View.GONE);
        }
        if(uploadStates.containsKey(fileName)) {
            String state = uploadStates.get(fileName);
            if("0".equals(state)) {
                holder.progressTxt.setText("");
                holder.uploadProgress.setVisibility(View.VISIBLE);
            } else if("!".equals(state)) {
                holder.progressTxt.setText("!");
                holder.uploadProgress.setVisibility(View.INVISIBLE);
            }
        } else {
            // Both markers are reset so a recycled row does not keep another photo's spinner or
            // "!".
            holder.progressTxt.setText("");
            holder.uploadProgress.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }


}
