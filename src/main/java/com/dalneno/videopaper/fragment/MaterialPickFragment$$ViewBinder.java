/*
 * Connects MaterialPickFragment's five view fields to their layout ids and routes taps on the
 * bucket name label to the fragment's onClick. bind looks up each id with findRequiredView, which
 * fails with the quoted description if the view is absent. It then casts each view to its field
 * type, except toolbarSeparator, which stays a plain View. unbind nulls all five fields.
 */
package com.dalneno.videopaper.fragment;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.diymake.view.AlbumBucketMenuView;

public class MaterialPickFragment$$ViewBinder<T extends MaterialPickFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_separator, "field 'toolbarSeparator'");
    target.toolbarSeparator = view;
    view = finder.findRequiredView(source, R.id.rv_material_list_view, "field 'materialListView'");
    target.materialListView = finder.castView(view, R.id.rv_material_list_view, "field 'materialListView'");
    view = finder.findRequiredView(source, R.id.tv_bucket_name, "field 'bucketNameView' and method 'onClick'");
    target.bucketNameView = finder.castView(view, R.id.tv_bucket_name, "field 'bucketNameView'");
    // DebouncingOnClickListener drops clicks that arrive right after a handled one, so a quick
    // double tap toggles the bucket menu only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.abmv_album_folder_view, "field 'bucketMenuView'");
    target.bucketMenuView = finder.castView(view, R.id.abmv_album_folder_view, "field 'bucketMenuView'");
  }

  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.toolbarSeparator = null;
    target.materialListView = null;
    target.bucketNameView = null;
    target.bucketMenuView = null;
  }
}
