package com.zenratec.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Generic adapter in order to access at any array like object
 *
 */
public abstract class ArrayAdapter<Element> extends BaseAdapter implements SectionIndexer {

    /**
     * May be null: getCount then reports 0, getItem returns null and removeItem returns null
     * without notifying.
     */
    protected List<Element> mArray;

    protected int mDropDownResource;
    protected int layout;
    protected int layoutSectionHeader;
    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * Null means no sections. getSectionForPosition picks the first entry whose end is at or past
     * the position, so entries must be ordered by ascending end.
     */
    protected CountPosition[] mCountArray;
    protected boolean areAllEnabled;
    /**
     * getItemViewType returns 0 or 1, and the list needs every type to be below this count. Two
     * types are therefore needed once header rows can be disabled.
     */
    protected int mCountViewType = 1;

    /**
     * @param context         Context
     * @param resource        resource of a row
     * @param resourceSection resource of a section row
     * @param array           collection
     * @param hasCountPosition boolean to distinct section row
     */
    public ArrayAdapter(Context context, int resource, int resourceSection, List<Element> array, boolean hasCountPosition) {
        this.layout = resource;
        this.mContext = context;
        this.mArray = array;
        this.areAllEnabled = true;
        this.layoutSectionHeader = resourceSection;
        // Used only by inflateDefaultDropDownView; the other inflate helpers go through
        // View.inflate with mContext.
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (hasCountPosition) {
            setCountViewType(2);
        }
    }


    /**
     * @param context Context
     * @param resource resource of a row
     * @param array array collection
     */
    public ArrayAdapter(Context context, int resource, List<Element> array) {
        // -1 marks "no section layout"; with no count positions set, every row is enabled.
        this(context, resource, -1, array, false);
    }

    /**
     * Get the underlying array
     * @return underlying array
     */
    public List<Element> getArray() {
        return mArray;
    }

    /**
     * Define count of sections
     * @param countPositionList list of count position
     */
    public void setCountPosition(final List<CountPosition> countPositionList) {
        if (countPositionList == null) {
            mCountArray = null;
            areAllEnabled = true;
        } else {
            // Copies the list into an array, so later changes to countPositionList are not seen
            // until this is called again.
            mCountArray = countPositionList.toArray(new CountPosition[countPositionList.size()]);
            areAllEnabled = false;
        }
    }

    /**
     * Define count of sections
     * @param countPositionList array of count position
     */
    public void setCountPosition(final CountPosition[] countPositionList) {
        mCountArray = countPositionList;
        // Unlike the List overload, the array is kept by reference; a null array turns every row
        // back to enabled.
        areAllEnabled = mCountArray == null;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return areAllEnabled;
    }

    public void setContext(Context c) {
        this.mContext = c;
    }

    @Override
    public boolean isEnabled(final int position) {
        if (areAllEnabled) {
            return areAllEnabled;
        }
        // A row is disabled only when it is the first position of a section that has a header. For
        // example, a section with start 5, end 9 and hasHeader makes position 5 disabled and 6 to
        // 9 enabled. A position past the last end gets section -1 and stays enabled.
        final int section = getSectionForPosition(position);
        if (section == -1) {
            return true;
        } else {
            return !((mCountArray[section].hasHeader) && (getPositionForSection(section) == position));
        }
    }

    @Override
    public int getPositionForSection(final int section) {
        if (mCountArray == null) {
            return -1;
        } else {
            // An out-of-range section throws ArrayIndexOutOfBoundsException.
            return mCountArray[section].start;
        }
    }

    @Override
    public int getSectionForPosition(final int position) {
        if (mCountArray == null) {
            return -1;
        }
        final CountPosition[] sections = mCountArray;
        // Linear scan; the first section whose end covers the position wins.
        for (int i = 0; i < sections.length; i++) {
            if (sections[i].end >= position) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return mCountArray;
    }


    /**
     * @param mDropDownResource resource drop down of a spinner
     */
    public void setDropDownViewResource(int mDropDownResource) {
        this.mDropDownResource = mDropDownResource;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return setupView(position, convertView, parent, true);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return setupView(position, convertView, parent, false);
    }

    /**
     * After determining the view, it fills the data
     * @param position position of current element
     * @param v view
     * @param parent the parent view
     * @param dropdown boolean if it is a drop down view
     * @return the view
     */
    protected View setupView(int position, View v, ViewGroup parent, boolean dropdown) {
        final Element element = getItem(position);
        // Computed before the view is obtained, so bindView can build a header or a row layout for
        // the same position.
        final boolean enabled = isEnabled(position);
        v = getConvertView(position, element, v, parent, enabled, dropdown);
        setContentToView(position, element, v, enabled, dropdown);
        return v;
    }

    /**
     * Find the interesting view
     * @param position position of current element
     * @param element element associated to the view
     * @param v view
     * @param parent the parent view
     * @param enabled boolean if the row is enabled or not
     * @param dropdown boolean if it is a drop down view
     * @return the view
     */
    protected View getConvertView(int position, Element element, View v, ViewGroup parent, boolean enabled, boolean dropdown) {
        // A recycled view is reused as is, and bindView runs only when none is given.
        // setContentToView runs on every call either way.
        return (v == null) ? bindView(position, element, parent, enabled, dropdown) : v;
    }


    /**
     * Fill the view by its data
     * @param position position of current element
     * @param element element associated to the view
     * @param convertView view
     * @param enabled boolean if the row is enabled or not
     * @param dropdown boolean if it is a drop down view
     */
    protected abstract void setContentToView(int position, Element element, View convertView, boolean enabled, boolean dropdown);


    /**
     * Build the interesting view
     * @param position position of current element
     * @param element element associated to the view
     * @param parent the parent view
     * @param enabled boolean if the row is enabled or not
     * @param dropdown boolean if it is a drop down view
     * @return the view
     */
    protected abstract View bindView(int position, Element element, ViewGroup parent, boolean enabled, boolean dropdown);


    @Override
    public int getItemViewType(int position) {
        return (isEnabled(position)) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return mCountViewType;
    }

    /**
     * @param mCountViewType : count of type of rows
     */
    public void setCountViewType(int mCountViewType) {
        this.mCountViewType = mCountViewType;
    }

    /**
     * @param parent the parent view
     * @return default view
     */
    protected View inflateDefaultView(ViewGroup parent) {
        // With a null root, layout parameters declared on the layout's root are not applied;
        // parent is not used.
        return View.inflate(mContext, layout, null);
    }

    /**
     * @param parent the parent view
     * @return default section view
     */
    protected View inflateDefaultSectionHeaderView(ViewGroup parent) {
        return View.inflate(mContext, layoutSectionHeader, null);
    }

    /**
     * @param parent the parent view
     * @return default drop down view
     */
    protected View inflateDefaultDropDownView(ViewGroup parent) {
        // Inflated against parent without attaching, so its layout parameters are resolved for the
        // drop-down container.
        return mInflater.inflate(mDropDownResource, parent, false);
    }

    /**
     * Set a list
     * @param arrayList
     */
    public void setList(List<Element> arrayList) {
        this.mArray = arrayList;
        notifyDataSetChanged();
    }

    /**
     * Set a arraylist
     * @param arrayList
     */
    @Deprecated
    public void setArrayList(ArrayList<Element> arrayList) {
        this.mArray = arrayList;
        notifyDataSetChanged();
    }

    /**
     * Set an array
     * @param arrayList
     */
    public void setArray(Element[] arrayList) {
        if (arrayList != null) {
            // A null array is ignored and the current list is kept. Arrays.asList is fixed-size,
            // so removeItem on it throws UnsupportedOperationException.
            this.mArray = Arrays.asList(arrayList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return (mArray == null) ? 0 : mArray.size();
    }


    @Override
    public Element getItem(int position) {
        return (mArray == null) ? null : mArray.get(position);
    }

    /**
     * Remove an element to the current collection
     * @param position position of current element
     * @return a element
     */
    public Element removeItem(int position) {
        if (mArray == null) {
            return null;
        } else {
            // Removes by index, not by element.
            Element item = mArray.remove(position);
            notifyDataSetChanged();
            return item;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they shift after removeItem.
        return position;
    }

    /**
     * Convert array int[] to Integer[]
     *
     * @param array int array
     * @return integer array
     */
    public static Integer[] convertIntArrayToObject(int[] array) {
        // A null array throws NullPointerException; an empty array gives an empty result.
        Integer[] intAr = new Integer[array.length];
        for (int i = 0; i < array.length; i++) {
            intAr[i] = array[i];
        }
        return intAr;
    }

    /**
     * Dereference underlying elements, get them ready for Garbage Collector<br>
     */
    public void clear() {
        // Only the context is dropped; the list, inflater and count positions stay referenced.
        mContext = null;
    }
}
