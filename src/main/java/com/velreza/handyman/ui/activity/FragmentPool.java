package com.velreza.handyman.ui.activity;

import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is a Fragment pool that acts as an intermediate to store fragments that we may want to reuse
 * without creating a new instance every time
 */
public class FragmentPool {

    /**
     * Process-wide counter starting at 0 and never reset by clear(), so ids are not reused after a
     * clear.
     */
    private static long id = 0;
    private static FragmentPool instance = new FragmentPool();

    private Map<Long, GenericFragment> pool;
    /**
     * Ids per type in insertion order, so the last entry is the newest fragment of that type.
     * Lists are dropped once empty, so no empty list is kept.
     */
    private Map<FragmentType, List<Long>> typeMap;


    private FragmentPool() {
        pool = Collections.synchronizedMap(new HashMap<Long, GenericFragment>());
        typeMap = Collections.synchronizedMap(new HashMap<FragmentType, List<Long>>());
    }

    public static FragmentPool getInstance() {
        return instance;
    }

    /**
     * @return the id# of the created Fragment in the pool
     */
    public long putNewFragment(GenericFragment fragment) {
        long fragmentId = id++;
        putFragment(fragmentId, fragment);
        return fragmentId;
    }

    /**
     * Stores the fragment in the pool under the given id# and registers the id# for its type
     */
    public void putFragment(long fragmentId, GenericFragment fragment) {
        pool.put(fragmentId, fragment);
        // Putting the same fragment twice registers two ids.
        List<Long> ids = typeMap.get(fragment.getType());
        if (ids == null) {
            ids = new ArrayList<Long>();
            typeMap.put(fragment.getType(), ids);
        }
        ids.add(fragmentId);
    }

    /**
     * @return the id# of the last Fragment of the same type in the pool; if there is none, it is created
     */
    public long putRunningFragment(GenericFragment fragment) {
        long fragmentId;
        List<Long> ids = typeMap.get(fragment.getType());
        if (ids == null) {
            fragmentId = putNewFragment(fragment);
        } else {
            // The newest id of that type may belong to another instance of the same type. The
            // argument itself is stored only when its type has no ids yet.
            fragmentId = ids.get(ids.size() - 1);
        }
        return fragmentId;
    }

    /**
     * Remove the fragment with the given id# from the pool
     *
     * @return the removed fragment, or null if it was not in the pool
     */
    public GenericFragment removeFragment(long fragmentId) {
        GenericFragment fragment = pool.remove(fragmentId);
        if (fragment != null) {
            List<Long> ids = typeMap.get(fragment.getType());
            // The long boxes to Long, so this removes the id by value, not by index.
            ids.remove(fragmentId);
            if (ids.isEmpty()) {
                typeMap.remove(fragment.getType());
            }
        }
        return fragment;
    }

    /**
     * Remove List from pool
     */
    public void removeFragments(List<Long> fragmentIds) {
        for (Long fragmentId : fragmentIds) {
            removeFragment(fragmentId);
        }
    }


    public GenericFragment getFragment(long fragmentId) {
        return pool.get(fragmentId);
    }

    public List<GenericFragment> getFragments(FragmentType fragmentType) {
        List<Long> ids = typeMap.get(fragmentType);
        List<GenericFragment> fragments = new ArrayList<GenericFragment>();
        if (ids != null) {
            for (Long id : ids) {
                fragments.add(pool.get(id));
            }
        }
        return fragments;
    }

    /**
     * @return the id# of the fragment in the pool, or -1 if it is not in the pool
     */
    public long getFragmentId(GenericFragment fragment) {
        // Linear scan using equals. -1 never collides with a real id because ids start at 0.
        long result = -1;
        for (Map.Entry<Long, GenericFragment> fragmentEntry : pool.entrySet()) {
            if (fragmentEntry.getValue().equals(fragment)) {
                result = fragmentEntry.getKey();
                break;
            }
        }

        return result;
    }

    public void clear() {
        pool.clear();
        typeMap.clear();
    }

    /**
     * return true if fragments pool is empty; otherwise return false
     */
    public static boolean isEmpty() {
        return getInstance().pool.isEmpty();
    }
}
