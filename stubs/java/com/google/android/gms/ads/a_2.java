// A plain stand-in for the Google Play Services ad listener in the second name the app's code
// uses (not the real library); it is the listener of class a.
package com.google.android.gms.ads;

public abstract class a_2 extends a {
}
