// Stand-in for an internal type of the comScore viewability SDK (not served by any registry): the host the scroll tracker belongs to.
package com.comscore.android.vce;

class p {
}
