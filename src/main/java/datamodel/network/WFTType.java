package datamodel.network;

import datamodel.speed.SecType;

/**
 * 证券类型判断, 与SecType相同
 */
public class WFTType extends SecType {
}
