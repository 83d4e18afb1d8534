// Stands in for StartApp's 3D banner size.
package com.startapp.android.publish.ads.banner.banner3d;

public class Banner3DSize {
}
