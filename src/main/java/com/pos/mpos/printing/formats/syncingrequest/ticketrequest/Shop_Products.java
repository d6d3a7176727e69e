/*
 * Declares an empty type that RequestModel holds as shop_products.
 */
package com.pos.mpos.printing.formats.syncingrequest.ticketrequest;

public class Shop_Products {

}
