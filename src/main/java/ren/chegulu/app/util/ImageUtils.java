/*
 * Writes image bytes and their thumbnails to app-private storage, and reads files back as hex
 * text. savePicture decodes the bytes and re-encodes them only when a rotation is needed. It then
 * hands the decoded bitmap to saveThumbnail, which fits it into a dp-sized box through scaleBitmap
 * and writes it under an "S_" prefix.
 */
package ren.chegulu.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import ren.chegulu.app.Constant;

public final class ImageUtils {
	/**
	 * 保存相机拍到的照片（按预览方向 rotation 旋转）和它的 "S_" 缩略图
	 */
	public static void savePicture(Context context, byte[] data, int rotation, String fileName) throws IOException {
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
		// With no rotation the original bytes are written unchanged, which avoids a lossy
		// re-encode; a rotated copy is re-encoded as JPEG at quality 80.
		if (bitmap != null && rotation != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(rotation);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
		} else {
			fos.write(data);
		}
		fos.close();
		// A thumbnail is written only when the bytes could be decoded.
		if (bitmap != null) {
			saveThumbnail(context, bitmap, fileName);
		}
	}

	/**
	 * 保存照片的缩略图 "S_"+fileName，THUMBNAIL_WIDTH x THUMBNAIL_HEIGHT dp
	 */
	public static void saveThumbnail(Context context, Bitmap bitmap, String fileName) throws IOException {
		// px = dp * (dpi / 160)
		float scale = context.getResources().getDisplayMetrics().density;
		Bitmap thumb = scaleBitmap(bitmap, (int) (Constant.THUMBNAIL_WIDTH * scale), (int) (Constant.THUMBNAIL_HEIGHT * scale));
		FileOutputStream out = context.openFileOutput("S_" + fileName, Context.MODE_PRIVATE);
		thumb.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
	}

	/**
	 * Shrinks origin to fit newWidth x newHeight, then crops any overflow from the right and
	 * bottom; an image already inside the box keeps its size.
	 */
	public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
		int height, width;
		
		height = origin.getHeight();
		width = origin.getWidth();
		
		int[] newSize = new int[2]; //新生成图片的宽和高
		if (width > newWidth || height > newHeight) {
			newSize[0] = newWidth;
			newSize[1] = newHeight;
			// The aspect ratio is kept only when both sides overflow: the side with the larger
			// ratio is fitted exactly and the other overflows, so the crop below fills the box.
			// E.g. 400x300 into 100x100 gives ratios 4 and 3, so the height fits and the width
			// becomes 400*100/300 = 133, which is cropped to 100. If only one side overflows, both
			// sides are set to the box, which stretches the image.
			if (width >= newWidth && height >= newHeight) {
				// newWidth and newHeight must be above zero.
				if ((float) width / newWidth < (float) height / newHeight) {//按宽度缩放比例
					newSize[1] = height * newWidth / width;
				} else { //按高度缩放比例
					newSize[0] =  width * newHeight / height;
				}
			}
		} else {
			newSize[0] = width;
			newSize[1] = height;
		}
		Bitmap scaled = Bitmap.createScaledBitmap(origin, newSize[0], newSize[1], true);
		scaled = Bitmap.createBitmap(scaled, 0, 0, scaled.getWidth() < newWidth ? scaled.getWidth() : newWidth, scaled.getHeight() < newHeight ? scaled.getHeight() : newHeight);
		return scaled;
	}
	
	/**
	 * Returns the whole file as hex, or an empty string for a null file or any read error.
	 */
	public static String readFileAsHex(File file){
		String txt = "";
		if(file != null){
			FileInputStream fis = null;
			try{
				fis = new FileInputStream(file);
				byte[] b = new byte[fis.available()];
				fis.read(b);
				txt = HexUtil.toHex(b);
			}catch(Exception e){
			}finally{
				try {
					if(fis != null){
						fis.close();
						fis = null;
					}
				} catch (IOException e) {
					
				}
			}
		}
		return txt;
	}

}
