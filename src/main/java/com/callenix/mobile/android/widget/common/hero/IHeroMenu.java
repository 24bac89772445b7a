/*
 * Contract HeroWidgetHelper uses to fetch, name and conditionally show each hero-widget group.
 */
package com.callenix.mobile.android.widget.common.hero;

import com.amazon.device.home.GroupedListHeroWidget;

public interface IHeroMenu
{
    public GroupedListHeroWidget.Group getHeroMenu();

    public boolean shouldShowMenu();

    public int getGroupNameResource();
}
