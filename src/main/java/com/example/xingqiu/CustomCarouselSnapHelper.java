/*
 * Extends the carousel snap helper so that a listener learns each fling's snap target. It takes
 * the position the parent chose and reports it before returning it unchanged.
 */
package com.example.xingqiu;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.carousel.CarouselSnapHelper;

public class CustomCarouselSnapHelper extends CarouselSnapHelper {

    // 定义监听接口
    public interface OnSnapPositionListener {
        void onSnapPosition(int position);
    }

    private OnSnapPositionListener mListener;

    public void setOnSnapPositionListener(OnSnapPositionListener listener) {
        mListener = listener;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        // 调用父类方法获取吸附目标位置
        int snapPosition = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);

        // 确保监听器不为空且有效位置变化时触发回调
        if (mListener != null && snapPosition != RecyclerView.NO_POSITION) {
            // Fires for every result other than NO_POSITION, including one equal to the item
            // already shown.
            mListener.onSnapPosition(snapPosition);
        }

        return snapPosition;
    }


}
