/*
 * Supplies a single-choice list of radio buttons to an AdapterView; each item gives its label and
 * a sort id through RadioButtonInfo. The selection is kept both as a sort id and as a position. A
 * click sets both, unchecks every sibling in the parent and notifies the optional listener, while
 * binding checks the row whose sort id matches the stored id. setSelectedId only stores the id, so
 * it shows once the views are rebuilt.
 */
package tj.proj.org.aprojectenterprise.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import java.util.List;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.utils.DensityUtil;
import tj.proj.org.aprojectenterprise.utils.Util;

public class RadioButtonAdapter<T extends RadioButtonAdapter.RadioButtonInfo> extends BaseAdapter{
    
    /**
     * Sort id of the selected item; when null or empty, no row is checked on bind.
     */
    private String id;
    public interface RadioButtonInfo {
        String getShowText();
        String getSortId();
    }
    
    public interface RadioButtonClickListener{
        void onRadioButtonClick(Object info);
    }
    
    private List<T> textList;
    private Context mContext;
    private RadioButtonClickListener mButtonClick;
    public RadioButtonAdapter(Context context) {
        super();
        this.mContext = context;
    }
    public void setTextList(List<T> textList) {
        this.textList = textList;
        this.notifyDataSetChanged();
    }
    public void setTextList(T[] textList){
        this.textList = Util.arrayToList(textList);
        this.notifyDataSetChanged();
    }
    public void setSelectedId(String id){
        this.id = id;
    }
    
    /**
     * seletedPosition starts at 0, so before any selection this returns the first item of a
     * non-empty list.
     */
    public T getSelectedItem(){
        if(textList!=null && textList.size()>seletedPosition ){
            return textList.get(seletedPosition);
        }
        return null;
    }
    
    private int seletedPosition;
    
    public void setRadioButtonClickListener(RadioButtonClickListener listener){
        mButtonClick = listener;
    }

    @Override
    public int getCount() {
        if(textList ==null ){
            return 0;
        }
        return textList.size();
    }

    @Override
    public Object getItem(int position) {
        
        return textList.get(position);
    }

    @Override
    public long getItemId(int position) {
        
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        // A new RadioButton is built on each call and convertView is ignored, so no checked state
        // carries over between rows.
        RadioButton radioButton = new RadioButton(mContext);
        radioButton.setButtonDrawable(R.drawable.radio_button_selector);
        radioButton.setPadding(DensityUtil.dp2px(mContext, 5),0,0,0);
        radioButton.setTextColor(Color.BLACK);
        radioButton.setTag(position);
        radioButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                seletedPosition  = (Integer) v.getTag();
                id = textList.get(seletedPosition).getSortId();
                RadioButton button = (RadioButton) v;
                // Every child of the parent is cast to RadioButton, so the parent must hold only
                // views from this adapter.
                for(int i=0; i< parent.getChildCount(); i++){
                    ((RadioButton)parent.getChildAt(i)).setChecked(false);
                }
              button.setChecked(true); 
              if(mButtonClick != null){
                  mButtonClick.onRadioButtonClick(textList.get(seletedPosition));
              }
            }
        });
        String itemId = textList.get(position).getSortId();
        // Only the matching row is checked, and the match also moves seletedPosition; e.g. a
        // stored id equal to item 2's sort id makes getSelectedItem return item 2.
        if(!TextUtils.isEmpty(id) && id.equals(itemId)){
            seletedPosition = position;
            radioButton.setChecked(true);
        }
        radioButton.setText(textList.get(position).getShowText());
        return radioButton;
    }

}
