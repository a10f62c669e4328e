/*
 * Lets Picasso handle URIs with the "video" scheme: the request's path is read as a local video
 * file, and a mini-kind thumbnail created from it is returned as if loaded from disk.
 */
package com.welvirio.videoplayers;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

public class VideoSchemeMatcher extends RequestHandler {

	public static String scheme = "video";

	@Override
	public boolean canHandleRequest(Request r) {
		return scheme.equals(r.uri.getScheme());
	}

	@Override
	public Result load(Request r, int networkPolicy) {
		Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(r.uri.getPath(),
				MediaStore.Images.Thumbnails.MINI_KIND);
		return new Result(thumbnail, Picasso.LoadedFrom.DISK);
	}
}
