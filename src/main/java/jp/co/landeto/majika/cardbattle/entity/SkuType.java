package jp.co.landeto.majika.cardbattle.entity;

/**
 * Kind of a product in the shop.
 */
public enum SkuType {
	TICKET,
	POWERUP,
	IMAGE,
}
