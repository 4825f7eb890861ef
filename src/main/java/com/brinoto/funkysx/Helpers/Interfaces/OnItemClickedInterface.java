/*
 * Click callback that hands over the clicked item as a plain Object.
 */
package com.brinoto.funkysx.Helpers.Interfaces;

public interface OnItemClickedInterface {

    void onItemClicked(Object object);
}
