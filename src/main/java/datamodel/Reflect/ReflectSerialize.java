/*
 * Turns a model into a request body, and a reply body back into a model, walking the same
 * alphabetical list of public instance fields in both directions. Serialize writes String and int
 * fields into a PacketStream and stores the bytes on the SkyReqData. UnSerialize reads
 * length-prefixed values from a slice of a buffer. Either one returns false at the first field of
 * another type or on any exception, leaving the fields already handled as they are.
 */
package datamodel.Reflect;

import data.network.SkyReqData;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import network.sky.data.PacketStream;

/**
 * 按字段名排序（故模型字段名带 a_、b_ … 前缀）读写模型的 public 字段，格式同 PacketStream：
 * String 为 short 长度 + UTF-8，byte[] 为 int 长度 + 字节，int、short 按原宽度。
 * 请求模型只有 String 和 int 字段，应答模型只有 String、short 和 byte[] 字段。
 */
public class ReflectSerialize {

	/** 序列化 model，结果放入 req.body 和 req.bodysize */
	public boolean Serialize(Object model, SkyReqData req) {
		PacketStream stream = new PacketStream();
		try {
			for (Field field : fields(model.getClass())) {
				Class<?> type = field.getType();
				if (type == String.class) {
					stream.writeString((String) field.get(model));
				} else if (type == int.class) {
					stream.writeInt(field.getInt(model));
				} else {
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		req.body = stream.getByte();
		req.bodysize = req.body.length;
		stream.close();
		return true;
	}

	/** 从消息体按同样的顺序填入 model 的字段 */
	public boolean UnSerialize(byte[] buf, int offset, int size, Object model) {
		// The slice starts at offset and spans size bytes; for a reply, that is the part right
		// after the message header.
		PacketStream stream = new PacketStream(buf, offset, size, false);
		try {
			for (Field field : fields(model.getClass())) {
				Class<?> type = field.getType();
				if (type == String.class) {
					field.set(model, stream.readString(stream.readShort()));
				} else if (type == short.class) {
					field.setShort(model, stream.readShort());
				} else if (type == byte[].class) {
					field.set(model, stream.readBytes(stream.readInt()));
				} else {
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private static List<Field> fields(Class<?> type) {
		List<Field> list = new ArrayList<Field>();
		// getFields also returns public fields inherited from superclasses, so they are sorted in
		// with the rest; static fields are dropped.
		for (Field field : type.getFields()) {
			if (!Modifier.isStatic(field.getModifiers())) {
				list.add(field);
			}
		}
		Field[] sorted = list.toArray(new Field[0]);
		Arrays.sort(sorted, new Comparator<Field>() {
			public int compare(Field a, Field b) {
				// Compares by UTF-16 code, so uppercase sorts before lowercase and "a_title" comes
				// before "b_date".
				return a.getName().compareTo(b.getName());
			}
		});
		return Arrays.asList(sorted);
	}
}
