/*
 * Lets a class name its layout resource and bind itself to the inflated view. ViewInflater builds
 * an instance reflectively, installs that layout as the ActionBar's custom view, and passes the
 * resulting view to bindView.
 */
package com.dalvolia.client.Interfaces;

import android.view.View;

import androidx.appcompat.app.ActionBar;

public interface Layoutable {

    public int getLayoutId();

    public void bindView(View view);

    public class ViewInflater<T extends Layoutable> {

        private ActionBar create;
        private Class<T> viewClass;

        public ViewInflater(ActionBar create, Class<T> viewClass) {
            this.create = create;
            this.viewClass = viewClass;
        }

        public T create() {
            T instance = null;

            try {
                // Needs an accessible no-argument constructor. If instantiation fails, the stack
                // trace is printed, the ActionBar is left untouched and create returns null.
                instance = (viewClass.newInstance());
                create.setDisplayShowCustomEnabled(true);
                create.setCustomView(instance.getLayoutId());

                View view = create.getCustomView();
                instance.bindView(view);

            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            return instance;
        }
    }
}
