// Stand-in for ShinobiControls charts (not served by any registry): holds a series' points.
package com.shinobicontrols.charts;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DataAdapter<Tx, Ty> {

    private final List<Data<Tx, Ty>> points = new ArrayList<>();

    public boolean add(Data<Tx, Ty> data) {
        return points.add(data);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public boolean addAll(Collection<? extends Data> data) {
        for (Data d : data) {
            points.add(d);
        }
        return !data.isEmpty();
    }

    public Data<Tx, Ty> set(int index, Data<Tx, Ty> data) {
        return points.set(index, data);
    }

    public Data<Tx, Ty> get(int index) {
        return points.get(index);
    }

    public int size() {
        return points.size();
    }

    public void notifyDataChanged() {
    }

    /** The points as drawn: x and y, a multi-value point by its close. */
    public List<DataPoint<Tx, Ty>> getDataPointsForDisplay() {
        List<DataPoint<Tx, Ty>> list = new ArrayList<>();
        for (Data<Tx, Ty> d : points) {
            list.add(d instanceof DataPoint ? (DataPoint<Tx, Ty>) d : new DataPoint<>(d.getX(), d.getY()));
        }
        return list;
    }
}
