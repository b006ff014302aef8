/*
 * Withdraw-info answer whose data stays in Gson's generic Object form.
 */
package com.xq.qyad.bean;

public class CWithdrawInfoResponse extends BaseBean<Object> {
}
