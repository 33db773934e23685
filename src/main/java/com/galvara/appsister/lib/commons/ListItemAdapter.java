/*
 * Renders a list of string-keyed maps as two-line list rows, inflating one layout per row. Callers
 * set the configuration through setters before the list is shown: which keys fill the first and
 * second lines, whether several keys are joined with labels and separators, and how the left and
 * right icons are drawn. getView reads that configuration for each position. A click on the right
 * icon stores the row index in the static pos and then runs the callback, so the callback reads
 * pos to learn which row was tapped.
 */
package com.galvara.appsister.lib.commons;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.components.EpTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

public class ListItemAdapter extends ArrayAdapter {

    private final Context context;
    /**
     * getItem and getView read rows from this list directly by position.
     */
    private final ArrayList<HashMap<String, String>> itens;

    private Callable<Void> callback = null;
    /**
     * Static, so one value is shared by every ListItemAdapter instance; it is written just before
     * the right-icon callback runs, so the callback can read the tapped row from it.
     */
    public static int pos = 0;
    /**
     * Inflated for every row and changed only by setLayout; the three-argument constructor passes
     * its layout to ArrayAdapter alone. getView looks up wrapperListItem, iconLeft, iconRight,
     * firstLine and secondLine by id and casts the icon and text views to EpTextView.
     */
    private int layout = R.layout._list_item;

    /**
     * Overwritten at the start of every getView call, from the row's BGCOLOR entry or with white,
     * so this initial value is never drawn.
     */
    private String bg_color = "#00ffff";
    /**
     * Applied to the first line only, through TextView.setTextSize, whose single-argument form
     * takes scaled pixels.
     */
    private float textSize = 16;

    private boolean show_icon_left = true;
    /**
     * A value above zero is treated as a drawable resource and wins over item_icon_left; zero
     * makes the left icon show the row's text under the item_icon_left key instead.
     */
    private int drawable_icon_left = 0;
    private String item_icon_left = "";

    /**
     * Checked against the row only when drawable_icon_right is above zero and this key is non-null
     * and non-empty.
     */
    private String field_validation_item;
    private String value_validation_item;

    private boolean show_icon_right = false;
    private int drawable_icon_right = 0;
    private int drawable_icon_right_checked = 0;
    private String item_icon_right = "";

    private boolean show_image_view = false;

    private String first_line = "";
    /**
     * When non-null and non-empty, these keys build the first line and first_line is ignored.
     */
    private ArrayList<String> compost_first_line = null;
    private String separator_compost_first_line = " | ";
    /**
     * Labels are used only when this list has exactly as many entries as compost_first_line; an
     * empty label adds no prefix.
     */
    private ArrayList<String> compost_first_line_label = new ArrayList<>();

    private boolean show_sec_line = true;
    private String second_line = "";
    private ArrayList<String> compost_second_line = null;
    private String separator_compost_second_line = " -> ";
    private ArrayList<String> compost_second_line_label = new ArrayList<>();

    public ListItemAdapter(Context context, ArrayList<HashMap<String, String>> itens) {
        super(context, R.layout._list_item, itens);
        this.context = context;
        this.itens = itens;
    }

    public ListItemAdapter(Context context, ArrayList<HashMap<String, String>> itens, int layout) {
        super(context, layout, itens);
        this.context = context;
        this.itens = itens;
    }

    public void setCallback(Callable<Void> callback) {
        this.callback = callback;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setDrawableIconLeft(int drawable_icon_left) {
        this.drawable_icon_left = drawable_icon_left;
    }

    public void setShowIconLeft(boolean show_icon_left) {
        this.show_icon_left = show_icon_left;
    }

    public void setItemIconLeft(String item_icon_left) {
        this.item_icon_left = item_icon_left;
    }

    public void setFieldValidationItem(String field_validation_item) {
        this.field_validation_item = field_validation_item;
    }

    public void setValueValidationItem(String value_validation_item) {
        this.value_validation_item = value_validation_item;
    }

    public void setDrawableIconRight(int drawable_icon_right) {
        this.drawable_icon_right = drawable_icon_right;
    }

    public void setDrawableIconRightChecked(int drawable_icon_right_checked) {
        this.drawable_icon_right_checked = drawable_icon_right_checked;
    }

    public void setShowIconRight(boolean show_icon_right) {
        this.show_icon_right = show_icon_right;
    }

    public void setItemIconRight(String item_icon_right) {
        this.item_icon_right = item_icon_right;
    }

    public void setFirstLine(String first_line) {
        this.first_line = first_line;
    }

    public void setCompostFirstLine(ArrayList<String> compost_first_line) {
        this.compost_first_line = compost_first_line;
    }

    public void setSeparatorCompostFirstLine(String separtaor) {
        this.separator_compost_first_line = separtaor;
    }

    public void setCompostFirstLineLabels(ArrayList<String> compost_first_line_label) {
        this.compost_first_line_label = compost_first_line_label;
    }

    public void setShowSecondLine(boolean show_sec_line) {
        this.show_sec_line = show_sec_line;
    }

    public void setSecondLine(String second_line) {
        this.second_line = second_line;
    }

    public void setCompostSecondLine(ArrayList<String> compost_second_line) {
        this.compost_second_line = compost_second_line;
    }

    public void setSeparatorCompostSecondLine(String separator_compost_second_line) {
        this.separator_compost_second_line = separator_compost_second_line;
    }

    public void setCompostSecondLineLabels(ArrayList<String> compost_second_line_label) {
        this.compost_second_line_label = compost_second_line_label;
    }

    /**
     * Returns the row map itself, typed as Object, so callers cast it back to HashMap<String,
     * String>.
     */
    @Override
    public Object getItem(int position) {
        return itens.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is not used, so settings made on an
        // earlier row never carry over.
        View rowView = inflater.inflate(this.layout, parent, false);

        HashMap<String, String> item = itens.get(position);

        // Rows without BGCOLOR get white; a BGCOLOR value must be a string Color.parseColor
        // accepts, such as #RRGGBB, or parseColor throws IllegalArgumentException.
        if (item.containsKey("BGCOLOR")) {
            this.bg_color = item.get("BGCOLOR");
        } else {
            this.bg_color = "#ffffff";
        }

        RelativeLayout wrapperListItem = rowView.findViewById(R.id.wrapperListItem);
        wrapperListItem.setBackgroundColor( Color.parseColor(this.bg_color) );

        // A hidden icon is set GONE, so it takes no space in the row.
        if (show_icon_left){
            if (drawable_icon_left > 0) {
                ((EpTextView)rowView.findViewById(R.id.iconLeft)).setCompoundDrawablesWithIntrinsicBounds(drawable_icon_left, 0, 0, 0);
            } else {
                ((EpTextView)rowView.findViewById(R.id.iconLeft)).setText( item.get(this.item_icon_left) );
            }
        }else{
            ((EpTextView)rowView.findViewById(R.id.iconLeft)).setVisibility(View.GONE);
        }

        if (show_icon_right){
            if (drawable_icon_right > 0) {
                ((EpTextView)rowView.findViewById(R.id.iconRight)).setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable_icon_right, 0);
                // Example: with field_validation_item "done" and value_validation_item "1", a row
                // whose done entry is "1" gets drawable_icon_right_checked; any other value keeps
                // drawable_icon_right, and the checked drawable is used only when it is above
                // zero.
                if (this.field_validation_item != null && !this.field_validation_item.equals("")) {
                    if (item.get(this.field_validation_item).equals(this.value_validation_item) && this.drawable_icon_right_checked > 0)
                        ((EpTextView)rowView.findViewById(R.id.iconRight)).setCompoundDrawablesWithIntrinsicBounds(0, 0, this.drawable_icon_right_checked, 0);
                }
            } else {
                ((EpTextView)rowView.findViewById(R.id.iconRight)).setText( item.get(this.item_icon_right) );
            }
            ((EpTextView)rowView.findViewById(R.id.iconRight)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // pos is set before call() so the callback sees the tapped row; any
                        // exception from the callback is caught and printed here.
                        pos = position;
                        callback.call();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }else{
            ((EpTextView)rowView.findViewById(R.id.iconRight)).setVisibility(View.GONE);
        }

        String fline = "";
        if (this.compost_first_line != null && this.compost_first_line.size() > 0){
            int i = 0;
            for (String key : this.compost_first_line) {
                // Example: keys [A, B], labels [Id, ""] and separator " | " give "Id: 12 | xy"
                // when A is 12 and B is xy; a key missing from the row appends the text null.
                fline += (((this.compost_first_line_label.size() == this.compost_first_line.size() && !this.compost_first_line_label.get(i).equals("")?this.compost_first_line_label.get(i)+": " : "")) + item.get(key));
                // The separator follows every key but the last, so n keys give n-1 separators.
                if (i < this.compost_first_line.size()-1)
                    fline += this.separator_compost_first_line;
                i++;
            }
        }else{
            // item.get returns null when first_line is not a key of the row.
            fline = item.get(this.first_line);
        }

        ((EpTextView)rowView.findViewById(R.id.firstLine)).setText(fline);
        ((EpTextView)rowView.findViewById(R.id.firstLine)).setTextColor(context.getResources().getColor(R.color.colorPrimary));
        ((EpTextView)rowView.findViewById(R.id.firstLine)).setTextSize(this.textSize);

        // The second line follows the first line's rules with its own keys, labels and " -> "
        // default separator; when hidden the view is set GONE.
        if(show_sec_line) {
            String temp = "";
            if (this.compost_second_line != null && this.compost_second_line.size() > 0){
                int i = 0;
                for (String key : this.compost_second_line) {
                    temp += (((this.compost_second_line.size() == this.compost_second_line_label.size() && !this.compost_second_line_label.get(i).equals("")?this.compost_second_line_label.get(i)+": " : "")) + item.get(key));
                    if (i < this.compost_second_line.size()-1)
                        temp += this.separator_compost_second_line;
                    i++;
                }
            }else{
                temp = item.get(this.second_line);
            }
            ((EpTextView)rowView.findViewById(R.id.secondLine)).setText(temp);
            ((EpTextView)rowView.findViewById(R.id.secondLine)).setTextColor(context.getResources().getColor(R.color.colorDetail));
        }else{
            ((EpTextView)rowView.findViewById(R.id.secondLine)).setVisibility(View.GONE);
        }

        return rowView;
    }

    /**
     * Multiplies by the screen density and rounds to the nearest integer: 16 dp at density 1.5
     * gives 24 px, and 10 dp at 2.625 gives 26.25, rounded to 26.
     */
    static public int dpToPx(int dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }
}
