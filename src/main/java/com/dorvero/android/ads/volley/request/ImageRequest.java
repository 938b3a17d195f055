/*
 * Fetches an image with a GET (method 0, no extra headers) and turns the reply bytes into a Bitmap
 * in parseNetworkResponse, which the base Request's dispatch calls on its worker thread. Bytes
 * that BitmapFactory cannot decode become a ParseError for the error listener. An image larger
 * than the limits is shrunk with its aspect ratio kept.
 */
package com.dorvero.android.ads.volley.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dorvero.android.ads.volley.NetworkResponse;
import com.dorvero.android.ads.volley.ParseError;
import com.dorvero.android.ads.volley.Response;

/**
 * GETs a picture and decodes it; with maxWidth and maxHeight above 0 it is scaled down to fit them.
 */
public class ImageRequest extends Request<Bitmap> {

	private final int maxWidth;
	private final int maxHeight;
	private final Bitmap.Config config;

	public ImageRequest(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight,
			Bitmap.Config config, Response.ErrorListener errorListener) {
		super(0, url, listener, errorListener, null);
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		this.config = config;
	}

	@Override
	protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (config != null) {
			options.inPreferredConfig = config;
		}
		Bitmap bitmap = BitmapFactory.decodeByteArray(response.data, 0, response.data.length, options);
		if (bitmap == null) {
			return Response.error(new ParseError(response));
		}
		// Scales only when both limits are positive and the image is larger than one of them; the
		// smaller ratio wins so both sides fit, e.g. 800x400 into 200x200 gives min(0.25, 0.5) =
		// 0.25 and a 200x100 bitmap.
		if (maxWidth > 0 && maxHeight > 0 && (bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight)) {
			float scale = Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight());
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
					Math.round(bitmap.getHeight() * scale), true);
		}
		return Response.success(bitmap);
	}
}
