package cn.bratevel.gohealth.module.network.model.responese;

/**
 * The frame {code, msg} of the server's answers, as the module models name it.
 */
public class BasicResponse extends cn.bratevel.gohealth.responese.BasicResponse {
	private static final long serialVersionUID = -2215760416950467181L;
}
