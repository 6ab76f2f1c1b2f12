<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>意见反馈</title></head><body><h3>意见反馈</h3><p>请在软件的“意见反馈”中填写您的意见、手机号码和邮箱。</p></body></html>
