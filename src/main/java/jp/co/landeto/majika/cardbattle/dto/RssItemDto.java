package jp.co.landeto.majika.cardbattle.dto;

/** Row of the news list: a news item with its stored id and read flag. */
public class RssItemDto extends RssDataDto {
}
