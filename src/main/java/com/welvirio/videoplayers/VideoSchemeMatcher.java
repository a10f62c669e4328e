package com.welvirio.videoplayers;

import c.c.a.A;
import c.c.a.C;

public class VideoSchemeMatcher extends C {

	public static String scheme = "video";

	@Override
	public boolean a(A r) {
		return scheme.equals(r.b.getScheme());
	}
}
