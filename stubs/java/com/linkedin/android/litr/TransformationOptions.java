// Stand-in for LiTr's com.linkedin.android.litr.TransformationOptions (not served here); the app
// passes none, so the stand-in reads none.
package com.linkedin.android.litr;

public class TransformationOptions {
}
