/*
 * Supplies grid cells for an array of DocEntry items, each showing a thumbnail and the entry's
 * path as its label. The first time an entry is shown, its thumbnail is built from a file or
 * asset, scaled down to a fixed height, framed in gray and stamped with a document-type icon. It
 * is then stored on the entry so later calls reuse it.
 */
package com.artifex.sonui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.artifex.solib.FileUtils;
import com.artifex.solib.SOInputStream;
import com.artifex.sonui.editor.R;
import com.artifex.sonui.editor.SOTextView;
import com.artifex.sonui.editor.Utilities;

import java.io.IOException;
import java.io.InputStream;

public class FileGridAdapter extends BaseAdapter {

	private final DocEntry[] items;
	private final Context context;
	private int textColor;

	FileGridAdapter(Context context, DocEntry[] items, int textColor) {

		this.items = items;
		this.context = context;
		this.textColor = textColor;

	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DocEntry item = this.items[position];
		View gridView = convertView;

		// A recycled cell is reused as is; only when there is none is a new one inflated.
		if (gridView == null) {
			gridView = LayoutInflater.from(context).inflate(R.layout.sodk_editor_vis_explorer_entry, null);
		}
		ImageView imageView = gridView.findViewById(com.solmetro.gd.R.id.image);
		if (item.thumbnail == null) {
			try {
				Bitmap bitmap = null;

				// item.title is read as a file path when that file exists, otherwise as an asset
				// name. A file or asset that does not decode is replaced by no-thumb.png.
				InputStream ims;
				if (FileUtils.fileExists(item.title))
					ims = new SOInputStream(item.title);
				else
					ims = context.getAssets().open(item.title);
				bitmap = BitmapFactory.decodeStream(ims);
				ims.close();
				if (bitmap == null) {
					ims = context.getAssets().open("no-thumb.png");
					bitmap = BitmapFactory.decodeStream(ims);
					ims.close();
				}

				// make all thumbnail heights the same while maintaining aspect ratio
				int height = (int) context.getResources().getDimension(R.dimen.sodk_editor_explorer_grid_image_height);
				double heightScale = (double)height / bitmap.getHeight();
				if (heightScale < 1)
				{
					int scaledHeight = (int)(bitmap.getHeight() * heightScale);
					int width = (int)(bitmap.getWidth() * heightScale);
					// A small side can round to zero, e.g. a 3x1000 image at scale 0.2 gives width
					// 0, so the placeholder is scaled to exactly the target height instead.
					if (width > 0 && scaledHeight > 0) {
						bitmap = Bitmap.createScaledBitmap(bitmap, width, scaledHeight, true);
					} else {
						// broken file -- use a placeholder
						InputStream placeholder = context.getAssets().open("no-thumb.png");
						bitmap = BitmapFactory.decodeStream(placeholder);
						placeholder.close();
						heightScale = (double)height / bitmap.getHeight();
						scaledHeight = (int)(bitmap.getHeight() * heightScale);
						width = (int)(bitmap.getWidth() * heightScale);
						bitmap = Bitmap.createScaledBitmap(bitmap, width, scaledHeight, true);
					}
				}
				else
				{
					// The mutable copy lets the Canvas below draw the border and icon onto it.
					bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
				}
				item.thumbnail = bitmap;

				int id = Utilities.iconForDocType(item.uri);
				Drawable icon = ContextCompat.getDrawable(context, id);
				Bitmap iconBitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
				Canvas iconCanvas = new Canvas(iconBitmap);
				icon.setBounds(0, 0, iconCanvas.getWidth(), iconCanvas.getHeight());
				icon.draw(iconCanvas);

				// The icon is rendered at its intrinsic size and shrunk to three quarters, e.g.
				// 48x48 to 36x36, then placed in the thumbnail's top-right corner.
				iconBitmap = Bitmap.createScaledBitmap(iconBitmap, iconBitmap.getWidth() * 3 / 4, iconBitmap.getHeight() * 3 / 4, true);

				Canvas canvas = new Canvas(item.thumbnail);
				Paint borderPaint = new Paint();
				borderPaint.setColor(Color.GRAY);
				borderPaint.setStyle(Paint.Style.STROKE);
				borderPaint.setStrokeWidth(1);

				// The gray 1-pixel border is inset by one pixel on each side.
				canvas.drawRect(1, 1, item.thumbnail.getWidth()-1, item.thumbnail.getHeight()-1, borderPaint);
				canvas.drawBitmap(iconBitmap, item.thumbnail.getWidth() - iconBitmap.getWidth(), 0, null);
			} catch (IOException e) {
				// On an I/O failure the thumbnail stays null, so the image view is cleared and the
				// next call for this entry tries again.
				e.printStackTrace();
			}
		}

		imageView.setImageBitmap(item.thumbnail);

		// set value into textview
		SOTextView textView = gridView.findViewById(com.solmetro.gd.R.id.title);
		if (textView != null) {
			textView.setText(item.path);
			textView.setTextColor(this.textColor);
		}

		return gridView;
	}
}
