package com.letv.android.sdk.play;

import android.app.Fragment;

/**
 * Base of the play screen's fragments.
 */
public class LetvBaseFragment extends Fragment {
}
