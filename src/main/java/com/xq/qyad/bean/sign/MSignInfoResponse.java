/*
 * Answer to both the sign-info and sign calls; its data is parsed as MSignData.
 */
package com.xq.qyad.bean.sign;

import com.xq.qyad.bean.BaseBean;

public class MSignInfoResponse extends BaseBean<MSignData> {
}
