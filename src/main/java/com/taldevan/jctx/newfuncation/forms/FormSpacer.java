/*
 * Declares an empty package-private class; it has no members at all.
 */
package com.taldevan.jctx.newfuncation.forms;

class FormSpacer {
}
