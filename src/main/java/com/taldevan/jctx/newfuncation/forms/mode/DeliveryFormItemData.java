package com.taldevan.jctx.newfuncation.forms.mode;

/**
 * 报表交割行。DeliveryFormAdapter 只把它用作列表元素类型，不读写任何字段。
 */
public class DeliveryFormItemData {
}
