package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps2d.model.Marker;

/**
 * Stand-in for the AMap 2D map library (not served by a registry): a plain View instead of map tiles.
 * It shows the camera's target and one line per marker (title and snippet); a tap on a marker's line
 * goes to the map's marker click listener. a(Bundle) and c() are the onCreate and onDestroy calls.
 */
public class MapView extends View {
    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lineHeight;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
        lineHeight = paint.getTextSize() * 1.6f;
    }

    public AMap getMap() {
        return map;
    }

    public void a(Bundle savedInstanceState) {
    }

    public void c() {
        map.markers.clear();
        map.markerClickListener = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(0xE8, 0xEE, 0xE2));
        paint.setColor(Color.DKGRAY);
        float y = lineHeight;
        if (map.camera != null) {
            canvas.drawText(String.format("%.5f, %.5f  zoom %.0f", map.camera.target.latitude,
                    map.camera.target.longitude, map.camera.zoom), lineHeight / 2, y, paint);
        }
        for (Marker marker : map.markers) {
            y += lineHeight;
            paint.setColor(Color.rgb(0xD0, 0x30, 0x30));
            canvas.drawCircle(lineHeight / 2, y - lineHeight / 4, lineHeight / 5, paint);
            paint.setColor(Color.BLACK);
            String text = marker.i() == null ? "" : marker.i();
            if (marker.getSnippet() != null) {
                text += "  " + marker.getSnippet();
            }
            canvas.drawText(text, lineHeight, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int index = (int) (event.getY() / lineHeight) - 1;
            if (index >= 0 && index < map.markers.size() && map.markerClickListener != null) {
                map.markerClickListener.onMarkerClick(map.markers.get(index));
            }
        }
        return true;
    }
}
