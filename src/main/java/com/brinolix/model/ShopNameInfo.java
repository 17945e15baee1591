/*
 * Serializable holder of a single dealer name string, exposed through a plain getter and setter.
 */
package com.brinolix.model;

public class ShopNameInfo extends BaseInfo {

  /**
   * 申请成功的商户名称，用作下拉列表
   */
  private String dealer_full_name;

  public String getDealer_full_name() {
    return dealer_full_name;
  }

  public void setDealer_full_name(String dealer_full_name) {
    this.dealer_full_name = dealer_full_name;
  }
}
