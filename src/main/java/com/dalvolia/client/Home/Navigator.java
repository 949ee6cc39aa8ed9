package com.dalvolia.client.Home;

import android.view.Menu;

import com.dalvolia.client.Presenters.MenuPresenter;

/**
 * The one navigation entry point for the menu screens. Each MenuActivity attaches its own
 * MenuPresenter when it resumes; the calls are forwarded to that presenter and do nothing while
 * none is attached.
 */
public class Navigator {

    private static Navigator instance;

    private MenuPresenter menuPresenter;

    public static synchronized Navigator getInstance() {
        if (instance == null) {
            instance = new Navigator();
        }
        return instance;
    }

    public void attach(MenuPresenter menuPresenter) {
        this.menuPresenter = menuPresenter;
    }

    public void setTitle(int titleRes) {
        if (menuPresenter != null) {
            menuPresenter.setTitleRes(titleRes);
        }
    }

    public void selectMenuItem(int menuItemId) {
        if (menuPresenter != null) {
            menuPresenter.selectNavigationItem(menuItemId);
        }
    }

    public void inflateMenu(Menu menu, int menuRes) {
        if (menuPresenter != null) {
            menuPresenter.inflateMenu(menu, menuRes);
        }
    }

    /**
     * Opens the section of the given navigation menu item.
     */
    public void selectSection(int menuItemId) {
        if (menuPresenter != null) {
            menuPresenter.navigateTo(menuItemId);
        }
    }

    /**
     * On the first run the drawer is opened once to show the sections.
     */
    public void onFirstRun() {
        if (menuPresenter != null) {
            menuPresenter.openDrawer();
        }
    }
}
