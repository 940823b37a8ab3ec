/*
 * Row for one category. bind stores the model and shows its title and icon, and the row click set
 * up in the constructor reports the category bound most recently to the CategorySelectListener.
 */
package com.jalrolix.keeng.holder;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.jalrolix.keeng.callback.CategorySelectListener;
import com.jalrolix.keeng.model.CategoryModel;
import com.vttm.keeng.R;

public class CategoryHolder extends BaseHolder {
    CategoryModel category;
    CategorySelectListener categoryListener;
    TextView titleText;
    AppCompatImageView iconImage;

    public CategoryHolder(View view, final CategorySelectListener listener) {
        super(view);
        this.categoryListener = listener;
        titleText = view.findViewById(R.id.tvTitle);
        iconImage = view.findViewById(R.id.icon);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The category field is read when the row is tapped, so the click reports the
                // latest bind; before the first bind it passes null.
                if (categoryListener != null) {
                    categoryListener.onCategorySelected(category);
                }
            }
        });
    }

    public void bind(CategoryModel category) {
        this.category = category;
        // A positive string resource id wins, and zero or a negative id falls back to the plain
        // title string; for example, resTitle 0 shows getTitle().
        if (category.getResTitle() > 0) {
            titleText.setText(category.getResTitle());
        } else {
            titleText.setText(category.getTitle());
        }
        iconImage.setImageResource(category.getResIcon());
    }

}
