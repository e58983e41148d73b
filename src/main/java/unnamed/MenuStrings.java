/*
 * Fixed label tables, each read by position.
 */
package unnamed;

public final class MenuStrings {
	public static String[] startLabels = { "Đăng nhập", "Vào" };
	public static String[] loginLabels = { "Đăng ký mới", "Đăng ký" };
	/**
	 * Index 0 is empty, so area names start at index 1.
	 */
	public static String[] areaNames = { "", "Quảng trường", "Công viên", "Bãi biển", "Khu vui chơi", "Nông trại" };
	public static String[] tabTitles = { "Nạp tiền", "Lựa chọn", "Tài khoản" };
	public static String[] optionLabels = { "Nạp qua SMS", "Nạp qua thẻ", "Thông tin", "Danh sách bạn", "Danh sách nông trại" };
	/**
	 * Ten names in tool order; ItemDatabase names tools 101..110 from indices 0..9.
	 */
	public static String[] itemNames = { "Phân bón", "Thuốc trừ sâu", "Thuốc diệt cỏ", "Thuốc bổ", "Thuốc tiêu chảy", "Thuốc cảm",
			"Thóc", "Cỏ", "Cám", "Xương" };
	public static String[] feedMessages = { "Bạn có muốn cho bò ăn không?", "Bạn có muốn cho lợn ăn không?",
			"Bạn có muốn cho chó ăn không?" };
}
