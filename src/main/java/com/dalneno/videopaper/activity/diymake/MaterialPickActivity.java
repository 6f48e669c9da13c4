/*
 * Screen that hosts a MaterialPickFragment and forwards back presses, activity results and
 * permission results to it, found by its "material_pick" tag.
 */
package com.dalneno.videopaper.activity.diymake;

import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.fragment.MaterialPickFragment;

import video.plugin.felink.com.lib_core_extend.base.BaseAppCompatActivity;

/**
 * 素材选择
 */
public class MaterialPickActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_pick);
        // The tag "material_pick" is how the back, result and permission handlers find this
        // fragment.
        // A recreated screen gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.fl_fragment_container,
                    new MaterialPickFragment(), "material_pick").commit();
        }
    }

    @Override
    public int getStatusBarColor() {
        return getResources().getColor(R.color.colorPrimary);
    }

    @Override
    public boolean isStatusBarColorEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // The fragment can consume Back, for example to leave a nested state; the activity closes
        // only when it does not.
        MaterialPickFragment fragment = (MaterialPickFragment) getFragmentManager().findFragmentByTag("material_pick");
        if (fragment == null || !fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment fragment = getFragmentManager().findFragmentByTag("material_pick");
        // Results go only to the fragment; it is looked up by tag, so the tag used in onCreate
        // must not change.
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MaterialPickFragment fragment = (MaterialPickFragment) getFragmentManager().findFragmentByTag("material_pick");
        // On Android M and later the fragment's own permission callback is used; on older versions
        // it gets a separate handlePermissionsResult call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            fragment.handlePermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Starts this screen from the fragment's activity rather than the fragment, so the result
     * comes back to that activity's onActivityResult with the given request code.
     */
    public static void start(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), MaterialPickActivity.class);
        fragment.getActivity().startActivityForResult(intent, requestCode);
    }
}
