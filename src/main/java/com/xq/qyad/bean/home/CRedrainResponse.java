/*
 * Red-rain info answer; Gson reads its data as a CRedrainBean.
 */
package com.xq.qyad.bean.home;

import com.xq.qyad.bean.BaseBean;

public class CRedrainResponse extends BaseBean<CRedrainBean> {
}
