/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.taldevan.jctx.newfuncation.forms;

class FormsPlaceholderN {
}
