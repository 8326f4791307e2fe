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

/**
 * Grid adapter over a fixed DocEntry array. Each thumbnail is built the first time its entry is
 * shown and then cached on the entry.
 */
public class FileGridAdapter extends BaseAdapter {

	private final DocEntry[] items;
	private final Context context;
	private int textColor;

	FileGridAdapter(Context context, DocEntry[] items, int orig_color) {

		this.items = items;
		this.context = context;
		this.textColor = orig_color;

	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int arg0) {
		return items[arg0];
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DocEntry item = this.items[position];
		View gridView = convertView;

		if (gridView == null) {
			gridView = LayoutInflater.from(context).inflate(R.layout.sodk_editor_vis_explorer_entry, null);
		}
		ImageView imageView = gridView.findViewById(com.solmetro.gd.R.id.image);
		if (item.thumbnail == null) {
			try {
				Bitmap b = null;

				// item.title is read as a file path when that file exists, otherwise as an asset
				// name. A file or asset that does not decode is replaced by no-thumb.png.
				InputStream ims;
				if (FileUtils.fileExists(item.title))
					ims = new SOInputStream(item.title);
				else
					ims = context.getAssets().open(item.title);
				b = BitmapFactory.decodeStream(ims);
				ims.close();
				if (b == null) {
					ims = context.getAssets().open("no-thumb.png");
					b = BitmapFactory.decodeStream(ims);
					ims.close();
				}

				// make all thumbnail heights the same while maintaining aspect ratio
				int height = (int) context.getResources().getDimension(R.dimen.sodk_editor_explorer_grid_image_height);
				// Only images taller than the target are scaled down. For example, a 200 px target
				// over a 400 px image gives 0.5, so 300x400 becomes 150x200.
				double heightScale = (double)height / b.getHeight();
				if (heightScale < 1)
				{
					int scaledHeight = (int)(b.getHeight() * heightScale);
					int width = (int)(b.getWidth() * heightScale);
					// A very small scale can round width or height to 0, which createScaledBitmap
					// rejects. The placeholder is scaled instead.
					if (width > 0 && scaledHeight > 0) {
						b = Bitmap.createScaledBitmap(b, width, scaledHeight, true);
					} else {
						// broken file -- use a placeholder
						InputStream placeholder = context.getAssets().open("no-thumb.png");
						b = BitmapFactory.decodeStream(placeholder);
						placeholder.close();
						heightScale = (double)height / b.getHeight();
						scaledHeight = (int)(b.getHeight() * heightScale);
						width = (int)(b.getWidth() * heightScale);
						b = Bitmap.createScaledBitmap(b, width, scaledHeight, true);
					}
				}
				else
				{
					// Images that are not scaled are copied to a mutable ARGB_8888 bitmap so the
					// Canvas below can draw on them.
					b = b.copy(Bitmap.Config.ARGB_8888, true);
				}
				item.thumbnail = b;

				int id = Utilities.iconForDocType(item.uri);
				Drawable d = ContextCompat.getDrawable(context, id);
				Bitmap db = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
				Canvas dc = new Canvas(db);
				d.setBounds(0, 0, dc.getWidth(), dc.getHeight());
				d.draw(dc);

				// The doc-type icon is shrunk to 3/4 size, e.g. 48x48 to 36x36. It is then drawn
				// in the top-right corner over a 1 px gray border.
				db = Bitmap.createScaledBitmap(db, db.getWidth() * 3 / 4, db.getHeight() * 3 / 4, true);

				Canvas c = new Canvas(item.thumbnail);
				Paint p = new Paint();
				p.setColor(Color.GRAY);
				p.setStyle(Paint.Style.STROKE);
				p.setStrokeWidth(1);

				c.drawRect(1, 1, item.thumbnail.getWidth()-1, item.thumbnail.getHeight()-1, p);
				c.drawBitmap(db, item.thumbnail.getWidth() - db.getWidth(), 0, null);
			} catch (IOException e) {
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
