/*
 * Supplies plain text rows from a list of strings to a spinner or list, reusing recycled rows.
 */
package tj.proj.org.aprojectenterprise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import tj.proj.org.aprojectenterprise.R;

public class SimpleSpinnerAdapter extends BaseAdapter {
    
    private Context mContext;
    private List<String> values;

    public SimpleSpinnerAdapter(Context context,List<String> values) {
        super();
        this.mContext = context;
        this.values = values;
    }

    @Override
    public int getCount() {
        // A null list gives a count of 0.
        return values == null ? 0 : values.size();
    }

    @Override
    public Object getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        TextView textView;
        // On first inflation the TextView is stored as the row's tag, so recycled rows skip
        // findViewById.
        if(convertView == null){
            view = LayoutInflater.from(mContext).inflate(R.layout.simple_spinner_item, null);
            textView = (TextView) view.findViewById(R.id.spinner_item_value);
            view.setTag(textView);
        }else{
            view = convertView;
            textView = (TextView) view.getTag();
        }
        textView.setText(values.get(position));
        return view;
    }

}
