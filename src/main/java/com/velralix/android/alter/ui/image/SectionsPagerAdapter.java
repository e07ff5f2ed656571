/*
 * Serves one detail page per gallery item to a view pager, creating pages through the detail
 * fragment's factory. Live pages are tracked by position through weak references. An entry is
 * added when the pager instantiates a page and removed when it destroys it, so getFragment can
 * reach the page without holding it in memory.
 */
package com.velralix.android.alter.ui.image;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.velralix.android.alter.ui.fragment.GalleryFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SectionsPagerAdapter extends FragmentPagerAdapter {
	public ArrayList<GalleryItem> items;
	/**
	 * Weak references keep this lookup from holding fragments alive once the fragment manager lets
	 * go of them.
	 */
	private SparseArray<WeakReference<Fragment>> fragments = new SparseArray<WeakReference<Fragment>>();
	private GalleryFragment galleryFragment;

	public SectionsPagerAdapter(FragmentManager fm, ArrayList<GalleryItem> imgItemArrayList,
															GalleryFragment galleryFragment) {
		super(fm);
		this.galleryFragment = galleryFragment;
		// A null list becomes an empty one, so the count is zero instead of failing.
		this.items = imgItemArrayList != null ? imgItemArrayList : new ArrayList<>();
	}

	/**
	 * Retorna o fragment pertencente a uma determinada posição
	 */
	@Override
	public Fragment getItem(int position) {
		return GalleryDetailFragment.newInstance(galleryFragment, position,
																						 items.get(position).getTitle(),
																						 items.get(position).getUrl());
	}

	/**
	 * Cria o fragment e guarda em memória
	 */
	public Object instantiateItem(ViewGroup container, int position) {
		// The parent may hand back a fragment the manager already holds instead of calling
		// getItem; either way, that instance is recorded.
		Fragment createdFragment = (Fragment) super.instantiateItem(container, position);
		fragments.put(position, new WeakReference<Fragment>(createdFragment));
		return createdFragment;
	}

	/**
	 * Remove o fragment da memória
	 */
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
		fragments.remove(position);
	}

	/**
	 * Retorna o fragment guardado em memória
	 */
	public Fragment getFragment(int position) {
		WeakReference<Fragment> wr = fragments.get(position);
		// Null both when no page was recorded at this position and when its fragment has been
		// collected.
		Fragment f = (wr != null) ? wr.get() : null;
		if (f == null) {
			Log.d("SectionsPagerAdapter", "fragment for " + position + " is null!");
		}
		return f;
	}

	/**
	 * Retorna o número de elementos
	 */
	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * Sempre POSITION_NONE (-2), para que os fragments sejam recriados
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
