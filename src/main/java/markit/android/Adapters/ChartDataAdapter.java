package markit.android.Adapters;

import com.shinobicontrols.charts.Data;
import com.shinobicontrols.charts.DataAdapter;

import java.io.Serializable;

/**
 * This class is here only to make our DataAdapter Implement Serializable.
 */
public class ChartDataAdapter<Tx, Ty> extends DataAdapter<Tx, Ty> implements
		Serializable {

	/**
	 * Only delegates to the base class, so adding data behaves exactly as in DataAdapter.
	 */
	@Override
	public boolean add(Data<Tx, Ty> data) {
		return super.add(data);
	}

}
