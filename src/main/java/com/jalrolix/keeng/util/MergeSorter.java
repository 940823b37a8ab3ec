/*
 * Reorders a list of AllModel in place with a top-down merge sort, splitting the index range
 * recursively and merging each pair of halves. Merging compares each item's timeDownload parsed as
 * a long and places the larger value first. The constructor fixes size from the list, so sort()
 * covers only the items present when the sorter was built.
 */
package com.jalrolix.keeng.util;

import com.jalrolix.keeng.model.AllModel;

import java.util.ArrayList;
import java.util.List;

public class MergeSorter {
    private List<AllModel> items;
    private int size;
    private List<AllModel> buffer;

    public MergeSorter(List<AllModel> items){
        this.items = items;
        size = items.size();
        buffer = new ArrayList<>();
    }

    /**
     * Recurses only while the range holds two or more items; a range of one item is already in
     * order.
     */
    private void mergeSort(int lower, int upper){
        int mid;

        if (lower < upper){
            // Splits the range without adding the two bounds together; for 0..4, mid is 2, giving
            // halves 0..2 and 3..4.
            mid = (upper - lower) / 2 + lower;
            mergeSort(lower, mid);
            mergeSort(mid + 1, upper);
            merge(lower, mid, upper);
        }
    }

    private void merge(int lower, int mid, int upper){
        int i, j, k;

        for (k = lower; k <= upper; k++){
            buffer.add(k, items.get(k));
        }

        i = lower;
        j = mid + 1;
        k = lower;

        while (i <= mid && j <= upper){
            long timeDownloadBuffer = 0;
            long timeDownloadItem = 0;
            try {
                // A missing or non-numeric timeDownload counts as 0, so such items sort after any
                // positive time.
                timeDownloadBuffer = Long.parseLong(buffer.get(i).getTimeDownload());
            }catch (Exception e){}
            try {
                timeDownloadItem = Long.parseLong(items.get(j).getTimeDownload());
            }catch (Exception e){}
            // Only a strictly larger left value wins, so on a tie the right-side item is placed
            // first.
            if (timeDownloadBuffer > timeDownloadItem)
                items.set(k++, buffer.get(i++));
            else
                items.set(k++, buffer.get(j++));
        }

        // Right-side leftovers need no copy, because once the left side runs out, k equals j and
        // they already sit in place.
        while (i <= mid){
            items.set(k++, buffer.get(i++));
        }
    }

    public void sort(){
        // An empty list passes upper -1, so the lower < upper test fails and nothing changes.
        mergeSort(0, size-1);
    }
}
